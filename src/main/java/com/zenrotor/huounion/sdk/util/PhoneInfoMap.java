/*
 * Builds the form fields sent with union requests from the device, the app's package name, a fixed
 * SDK version and the current platform, plus the app id. Each call builds a new map, so
 * getEventInfo can add an event's fields without changing any other request's map.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.pojo.Event;
import com.zenrotor.huounion.sdk.innersdk.PKChannelSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The device, game and channel values sent with each union request, as form fields
 * ("device-model", "game-pkg_name", "agent-ch", ...) plus h_app_id.
 */
public class PhoneInfoMap {
    private static final PhoneInfoMap INSTANCE = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getPhoneInfo() {
        Context context = HuoUnionSDK.getInstance().getContext();
        Device device = new Device();
        // Before the SDK has a context, the device id and package name are sent as empty strings
        // instead of failing.
        device.device_id = context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        device.os = "android";
        device.brand = Build.BRAND;
        device.model = Build.MODEL;
        device.os_version = Build.VERSION.RELEASE;
        Game game = new Game();
        game.pkg_name = context == null ? "" : context.getPackageName();
        game.sdk_ver = "8.0";
        Agent agent = new Agent();
        agent.ch = String.valueOf(HuoUnionSDK.getInstance().getCurrentPlatform());
        // The device, game and agent fields go into one map in that order, so if formatted keys
        // ever matched, the later put would win; h_app_id is written last.
        Map<String, String> info = new HashMap<String, String>();
        info.putAll(MapUtil.format(device));
        info.putAll(MapUtil.format(game));
        info.putAll(MapUtil.format(agent));
        info.put("h_app_id", getAppId());
        return info;
    }

    public Map<String, String> getEventInfo(Event event) {
        Map<String, String> info = getPhoneInfo();
        // Event fields are added after the device fields, so an event key equal to one of those
        // keys replaces its value.
        info.putAll(MapUtil.format(event));
        return info;
    }

    public String getAppId() {
        return NetworkApi.getInstance().getAppId();
    }

    public String getClientKey() {
        return PKChannelSDK.getInstance().getClientKey();
    }
}
