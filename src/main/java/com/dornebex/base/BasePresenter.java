/*
 * Runs a request in three steps. It posts a progress dialog to the main thread when the attached
 * view is a Dialog, parses the body as JSON, and posts it through SDKManager. The reply is reduced
 * to a code and a result string, which go to onRequestResult and then onResult; subclasses
 * override either. canRequest is a separate connectivity check that shows a toast when offline.
 */
package com.dornebex.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dornebex.sdk.SDKManager;
import com.dornebex.util.ToastUtil;

import org.json.JSONObject;

/**
 * Sends a screen's requests to the SDK server and hands each reply to both result hooks, on the
 * main thread.
 */
public abstract class BasePresenter<V extends BaseView> {
    private V view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A request to the SDK server: its path and its body. */
    public static class Request {
        public final String url;
        public final String data;

        public Request(String url, String data) {
            this.url = url;
            this.data = data;
        }
    }

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * Returns true only with an active, connected network; a missing ConnectivityManager counts as
     * offline.
     */
    protected boolean canRequest(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) return true;
        ToastUtil.show(context, "network unavailable");
        return false;
    }

    public void sendRequest(Request request, String loadingMsg) {
        executeRequest(request, loadingMsg);
    }

    public void executeRequest(final Request request, final String loadingMsg) {
        // A one-slot array lets the main-thread Runnable store the dialog where the reply listener
        // reads it.
        final ProgressDialog[] loading = new ProgressDialog[1];
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view instanceof Dialog) loading[0] = ProgressDialog.show(((Dialog) view).getContext(), null, loadingMsg);
            }
        });
        JSONObject body;
        try {
            // A body that does not parse as a JSON object, null included, is sent as an empty
            // object instead of failing.
            body = new JSONObject(request.data);
        } catch (Exception e) {
            body = new JSONObject();
        }
        SDKManager.post(request.url, body, new SDKManager.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                if (loading[0] != null) loading[0].dismiss();
                // -100 marks no reply, or a reply whose code is missing or not a number.
                int code = reply == null ? -100 : reply.optInt("code", -100);
                JSONObject data = reply == null ? null : reply.optJSONObject("data");
                // {"code":0,"data":{"a":1}} gives the result {"a":1}. {"code":3,"msg":"bad"} gives
                // code 3 and "bad". A null reply gives -100 and "network error". Code 0 without a
                // data object falls back to msg, or "" when there is none.
                String result = code == 0 && data != null ? data.toString()
                        : reply == null ? "network error" : reply.optString("msg");
                // Both hooks get the same values; onResult receives the code as actionType and
                // "POST" as method.
                onRequestResult(request.url, code, result, null);
                onResult(request.url, code, result, "POST");
            }
        });
    }

    protected void onRequestResult(String url, int code, String result, String extra) {
    }

    protected void onResult(String url, int actionType, String result, String method) {
    }
}
