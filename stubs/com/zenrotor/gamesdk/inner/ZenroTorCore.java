package com.zenrotor.gamesdk.inner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stand-in for the downloadable core plug-in of the channel SDK (outside, not to be had here). It
 * keeps one channel account on this device and answers each call through the SdkHostApi callbacks,
 * as the real core does: init succeeds, login confirms the kept account, logout reports flag 1,
 * a pay is confirmed or cancelled by the user (the billing server decides whether it was paid),
 * a role is submitted.
 */
public class ZenroTorCore {
    private static final ZenroTorCore INSTANCE = new ZenroTorCore();
    private final Handler main = new Handler(Looper.getMainLooper());
    public boolean floatViewShown;

    public static ZenroTorCore getInstance() {
        return INSTANCE;
    }

    private void later(Runnable r) {
        main.post(r);
    }

    public void init(Activity activity) {
        later(new Runnable() {
            @Override
            public void run() {
                SdkHostApi.initSuccess("0", "init ok");
            }
        });
    }

    public void setScreenOrientation(boolean landscape) {
    }

    public void setFloatInitXY(int x, int y) {
    }

    /** The account this device keeps with the channel. */
    private String[] account(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("zenrotor_core", Context.MODE_PRIVATE);
        if (!prefs.contains("mem_id")) {
            prefs.edit().putString("mem_id", "ch" + (System.currentTimeMillis() % 1000000)).apply();
        }
        return new String[]{prefs.getString("mem_id", ""), "tk" + System.nanoTime()};
    }

    public void showLogin(final Activity activity, boolean quick) {
        final String[] account = account(activity);
        new AlertDialog.Builder(activity).setTitle("channel login").setMessage(account[0]).setCancelable(false)
                .setPositiveButton("login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject auth = new JSONObject().put("isAuthentication", true).put("birthday", "")
                                    .put("realname", "").put("idNumber", "");
                            SdkHostApi.loginSuccess(new JSONObject().put("mem_id", account[0]).put("cp_user_token", account[1])
                                    .put("user_token", account[1]).put("authInfo", auth).toString());
                        } catch (Exception e) {
                            SdkHostApi.loginError(-1, String.valueOf(e));
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkHostApi.loginError(0, "cancel");
                    }
                }).show();
    }

    public void loginTap(String json) {
        SdkHostApi.loginError(-1, "TapTap login is not available");
    }

    public void logout() {
        later(new Runnable() {
            @Override
            public void run() {
                SdkHostApi.logoutSuccess(1, "0", "logout");
            }
        });
    }

    public void switchAccount() {
        showLogin(InnerSdkManager.getInstance().getActivity(), false);
    }

    public void showPay(Activity activity, String customPayParamJson) {
        final JSONObject order;
        try {
            order = new JSONObject(customPayParamJson);
        } catch (Exception e) {
            SdkHostApi.paymentError(-1, String.valueOf(e), 0);
            return;
        }
        final float price = (float) order.optDouble("product_price");
        new AlertDialog.Builder(activity).setTitle("channel pay").setMessage(order.optString("product_name") + " " + price)
                .setCancelable(false)
                .setPositiveButton("paid", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkHostApi.paymentSuccess(order.optString("cp_order_id"), price);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkHostApi.paymentError(0, "cancel", price);
                    }
                }).show();
    }

    public void setRole(String roleInfoJson) {
        later(new Runnable() {
            @Override
            public void run() {
                SdkHostApi.submitSuccess();
            }
        });
    }

    public void showFloatView() {
        floatViewShown = true;
    }

    public void removeFloatView() {
        floatViewShown = false;
    }

    public void openUcenter() {
    }

    public void exitGame() {
    }

    public void recycle() {
        System.exit(0);
    }
}
