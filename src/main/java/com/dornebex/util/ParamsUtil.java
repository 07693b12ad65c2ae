package com.dornebex.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The body of an account request: the game's ids, the account's values and the extra values, as
 * JSON arrays "head", "body" and "ext" (each may be absent), and "secure" when it holds passwords.
 */
public class ParamsUtil {
    public static String getRegisterAndLoginParams(String[] head, String[] body, String[] ext, boolean secure) {
        JSONObject params = new JSONObject();
        try {
            if (head != null) params.put("head", new JSONArray(head));
            if (body != null) params.put("body", new JSONArray(body));
            if (ext != null) params.put("ext", new JSONArray(ext));
            params.put("secure", secure);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }
}
