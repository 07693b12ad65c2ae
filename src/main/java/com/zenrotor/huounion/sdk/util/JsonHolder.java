/*
 * Shares one Gson instance, created on the first getInstance() call, that toJson and fromJson
 * reuse.
 */
package com.zenrotor.huounion.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonHolder {

    private final Gson gson;

    public Gson getJsonParser() {
        return gson;
    }

    // 单例创建
    public static JsonHolder getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static final JsonHolder instance = new JsonHolder();
    }

    private JsonHolder() {
        // HTML escaping is off, so characters such as < and = stay literal instead of becoming
        // unicode escapes. Inner-class serialization is disabled.
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .disableInnerClassSerialization()
                .create();
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> t) {
        return gson.fromJson(json, t);
    }
}
