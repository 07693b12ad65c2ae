/*
 * Every method goes through the SDK's stored activity, so each one throws NullPointerException if
 * HuoUnionSDK.init has not run yet.
 */
package com.zenrotor.huounion.sdk.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/** The application of the activity the union SDK runs in. */
public class AppContextHelper {
    public static Application application() {
        return HuoUnionSDK.getInstance().getContext().getApplication();
    }

    public static Context getContext() {
        return application();
    }

    public static Resources resources() {
        return application().getResources();
    }
}
