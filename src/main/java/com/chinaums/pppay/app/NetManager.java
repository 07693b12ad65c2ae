/*
 * Each TIMEOUT constant builds one OkHttpClient once, so all requests with the same level share a
 * client. sendRequest fills in the application context and riskAndroidId when they are missing,
 * may show the loading dialog, and enqueues the POST. OkHttp's callbacks run off the main thread,
 * so both post to a main-looper Handler, which also cancels the dialog. A non-2xx status, a body
 * that can't be parsed or a reply without errCode all reach onError with code "2000".
 */
package com.chinaums.pppay.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.chinaums.pppay.R;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a request to the payment server: its public fields as JSON (msgType names the service),
 * POSTed to the address in the manifest's meta-data for Common.currentEnvironment. The reply is parsed
 * into the response class and handed to the callback on the main thread: onSuccess for errCode "0000",
 * onError with the reply for any other code or a failed request, onTimeout.
 */
public class NetManager {
    /**
     * callTimeout bounds the whole call, from connecting to reading the reply: 30 s for SLOW, 60 s
     * for VERY_SLOW.
     */
    public enum TIMEOUT {
        SLOW(30), VERY_SLOW(60);

        final OkHttpClient client;

        TIMEOUT(int seconds) {
            client = new OkHttpClient.Builder().callTimeout(seconds, TimeUnit.SECONDS).build();
        }
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shows the shared loading dialog; the same as passing showLoading true.
     */
    public static void sendRequest(Context context, BaseRequest request, TIMEOUT timeout,
                                   Class<? extends BaseResponse> responseClass, NetCallback callback) {
        sendRequest(context, request, timeout, responseClass, true, callback);
    }

    /** showLoading false: the caller shows its own loading dialog. */
    public static void sendRequest(final Context context, BaseRequest request, TIMEOUT timeout,
                                   final Class<? extends BaseResponse> responseClass, final boolean showLoading,
                                   final NetCallback callback) {
        // Sets the application context on the first request if no activity has set it yet.
        if (ActivityCollector.getAppContext() == null) ActivityCollector.init(context);
        // Only a null id is replaced, so a value the caller set is kept.
        if (request.riskAndroidId == null) request.riskAndroidId = Common.getDeviceId(context);
        if (showLoading) DialogUtil.showLoading(context, R.string.connect_internet, false, DialogUtil.dialogLoadingRotationStyleCode);
        final Gson gson = new Gson();
        final Handler main = new Handler(Looper.getMainLooper());
        // The address is looked up on each request, so the Common.currentEnvironment in force at
        // send time picks the server.
        Request http = new Request.Builder().url(serverUrl(context))
                .post(RequestBody.create(JSON, gson.toJson(request))).build();
        timeout.client.newCall(http).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showLoading) DialogUtil.cancelLoading();
                        // OkHttp reports a call timeout as InterruptedIOException; other I/O
                        // errors, such as no connection, become "2000" with the server-exception
                        // text.
                        if (e instanceof InterruptedIOException) {
                            callback.onTimeout(context);
                        } else {
                            callback.onError(context, "2000", context.getString(R.string.server_exception), null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read here, off the main thread, because string() reads the body from the
                // network; a missing body becomes "".
                String body = response.body() == null ? "" : response.body().string();
                BaseResponse parsed;
                try {
                    // Non-2xx replies are not parsed; malformed JSON gives null through the catch,
                    // and Gson turns an empty body into null as well.
                    parsed = response.isSuccessful() ? gson.fromJson(body, responseClass) : null;
                } catch (RuntimeException e) {
                    parsed = null;
                }
                final BaseResponse reply = parsed;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showLoading) DialogUtil.cancelLoading();
                        // For example, HTTP 500, an empty body or "{}" all land here with the
                        // empty-response text, and with the reply (which may be null).
                        if (reply == null || reply.errCode == null) {
                            callback.onError(context, "2000", context.getString(R.string.empty_response), reply);
                        } else if (!"0000".equals(reply.errCode)) {
                            callback.onError(context, reply.errCode, reply.errInfo, reply);
                        } else {
                            callback.onSuccess(context, reply);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the meta-data entry named by the current environment, for example PPPay_Server for
     * PRODUCT; NameNotFoundException is thrown again as an unchecked exception.
     */
    static String serverUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(Common.currentEnvironment.serverSetting);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
