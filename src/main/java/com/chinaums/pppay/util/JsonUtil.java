package com.chinaums.pppay.util;

import org.json.JSONObject;

public class JsonUtil {
    /** The value, or "" when the key is missing. */
    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }
}
