/*
 * Holds one OkHttp client shared across the SDK, built on the first getInstance() call. The
 * constructor reads the HUO_NETWORK_DEBUGGABLE manifest flag and lets checkLogOpen force debugging
 * on when a particular activity is installed. It then builds the client with a connectivity check,
 * request signing and, in debug mode, body logging. HuoUnionSDK metadata and the AppContextHelper
 * context must already be available at that first call.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.domain.NoNetworkException;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClientUtils {
    private final OkHttpClient httpClient;

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    // 单例创建
    public static HttpClientUtils getInstance() {
        // The holder class is initialized, and the client built, only on the first call; JVM class
        // initialization runs this once even with concurrent callers.
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static final HttpClientUtils instance = new HttpClientUtils();
    }

    /**
     * Starts from the manifest value, may be forced true by checkLogOpen, and is read once while
     * the interceptors are chosen.
     */
    boolean networkDebuggable = false;

    private HttpClientUtils() {
        // Without the key, or without metadata, the flag stays false.
        Bundle metaData = HuoUnionSDK.getInstance().getMetaData();
        if (metaData != null && metaData.containsKey("HUO_NETWORK_DEBUGGABLE")) {
            networkDebuggable = metaData.getBoolean("HUO_NETWORK_DEBUGGABLE");
        }
        // Must run before the builder below, because it can switch networkDebuggable on.
        checkLogOpen();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // First interceptor: throws NoNetworkException before any connection
                        // attempt when no network is reported.
                        if (!PhoneUtil.isNetworkAvailable())
                            throw new NoNetworkException();
                        return chain.proceed(chain.request());
                    }
                })
                .addInterceptor(new SignInterceptor());
        // Added last, so the logger sees the request as passed on by the earlier interceptors.
        if (networkDebuggable) {
            PostmanHttpLoggingInterceptor interceptor = new PostmanHttpLoggingInterceptor();
            interceptor.setLevel(PostmanHttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        // The ten-second limits apply separately to connecting, writing and reading.
        httpClient = builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    // 安装了日志开关应用时打开调试日志与网络日志
    private void checkLogOpen() {
        // Both branches turn the log switch on and differ in the console filter. The
        // installed-activity branch also enables network logging and, above KitKat, calls
        // ChannelFixHideUtil.setWvDebug(true).
        if (isActivityExists("com.zenrotor.openlogapp", "com.zenrotor.openlogapp.MainActivity")) {
            Log.e("huounion", "log is open!");
            LogUtils.getConfig().setLogSwitch(true);
            LogUtils.getConfig().setConsoleFilter(3);
            networkDebuggable = true;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ChannelFixHideUtil.setWvDebug(true);
            }
        } else {
            LogUtils.getConfig().setLogSwitch(true);
            LogUtils.getConfig().setConsoleFilter(4);
        }

    }


    /**
     * True only when the explicit component passes all three PackageManager resolution checks.
     */
    public static boolean isActivityExists(String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        Context context = AppContextHelper.getContext();
        PackageManager packageManager = context.getPackageManager();
        return packageManager.resolveActivity(intent, 0) != null
                && intent.resolveActivity(packageManager) != null
                && packageManager.queryIntentActivities(intent, 0).size() != 0;
    }
}
