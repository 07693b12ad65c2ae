/*
 * Stores SDK settings in one private SharedPreferences file: fixed keys hold the privacy-policy
 * answers, the device id and the last init time, and other getters and setters take caller-chosen
 * keys. Every write goes through commit(), which writes synchronously before returning. Missing
 * values read as an empty string or false, and a missing init time reads as the current time.
 */
package com.zenrotor.huounion.sdk.local.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenrotor.huounion.sdk.domain.NotProguard;

import java.util.Date;

/**
 * @desc: 存储本地SharedPreferences
 */
@NotProguard
public class AppPreference {
    private final String PREF_FILE_NAME = "com.zenrotor.huounion.sdk.pref";// 本地存储文件
    private final static String PREF_AGREE_PRIVACY_POLICY = "pref_agree_privacy_policy";
    private final static String PREF_UNION_PRIVACY_POLICY = "pref_union_privacy_policy";
    private final static String PREF_DEVICE_ID = "pref_device_id";
    private final static String PREF_LAST_INIT_TIME = "pref_last_init_time";
    private final SharedPreferences sharedPreferences;

    public AppPreference(Context cxt) {
        sharedPreferences = cxt.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getExtraStr(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setExtraStr(String key, String vale) {
        sharedPreferences.edit().putString(key, vale).commit();
    }

    /**
     * Joins the value onto the stored one with the separator, then stores and returns the result:
     * stored "a", split "," and value "b" give "a,b". With nothing stored the result is just "b",
     * with no leading separator.
     */
    public String appendExtraStr(String key, String value, String split) {
        String str = getExtraStr(key);
        if (!TextUtils.isEmpty(str)) {
            str = str + split + value;
        } else {
            str = value;
        }
        sharedPreferences.edit().putString(key, str).commit();
        return str;
    }

    public boolean getExtraBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setExtraBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public String getPrefAgreePrivacyPolicy() {
        return sharedPreferences.getString(PREF_AGREE_PRIVACY_POLICY, "");
    }

    public void setPrefAgreePrivacyPolicy(String value) {
        sharedPreferences.edit().putString(PREF_AGREE_PRIVACY_POLICY, value).commit();
    }

    public String getPrefUnionPrivacyPolicy() {
        return sharedPreferences.getString(PREF_UNION_PRIVACY_POLICY, "");
    }

    public void setPrefUnionPrivacyPolicy(String value) {
        sharedPreferences.edit().putString(PREF_UNION_PRIVACY_POLICY, value).commit();
    }

    public String getDeviceId() {
        return sharedPreferences.getString(PREF_DEVICE_ID, "");
    }

    public void setDeviceId(String value) {
        sharedPreferences.edit().putString(PREF_DEVICE_ID, value).commit();
    }

    public long getLastInitTime() {
        // With no stored time the current time is returned, so the time since the last init reads
        // as about zero until updateLastInitTime has run.
        return sharedPreferences.getLong(PREF_LAST_INIT_TIME, new Date().getTime());
    }

    public void updateLastInitTime() {
        sharedPreferences.edit().putLong(PREF_LAST_INIT_TIME, new Date().getTime()).commit();
    }
}
