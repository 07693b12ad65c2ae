package com.chinaums.pppay.data;

import android.content.Context;

import com.chinaums.pppay.app.ActivityCollector;
import com.google.gson.Gson;

/** Keeps an object on the device as JSON, under its class name. */
public class ObjectStore {
    private static final String PREFS = "pppay_objects";

    public static void persistObject(Object object, Class<?> type) {
        ActivityCollector.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(type.getName(), new Gson().toJson(object)).apply();
    }
}
