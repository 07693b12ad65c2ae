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
 * as the real core does: init keeps the channel's settings and succeeds, login confirms the kept
 * account with the union server (hu/user/login, whose union account it reports), logout reports the
 * flag the user chooses, a pay is confirmed or cancelled by the user (the billing server decides
 * whether it was paid), a role is submitted.
 */
public class ZenroTorCore {
    private static final ZenroTorCore INSTANCE = new ZenroTorCore();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ZenroTorCore getInstance() {
        return INSTANCE;
    }

    private void later(Runnable r) {
        main.post(r);
    }

    /** Init asks the channel's settings (channel/init on the union server) and keeps its TapTap client id. */
    public void init(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject channel = fetch(activity, "channel/init");
                    activity.getSharedPreferences("TapClientId", 0).edit().putString("TapClientId", channel.optString("tap_client_id")).commit();
                    later(new Runnable() {
                        @Override
                        public void run() {
                            SdkHostApi.initSuccess("0", "init ok");
                        }
                    });
                } catch (final Exception e) {
                    later(new Runnable() {
                        @Override
                        public void run() {
                            SdkHostApi.initError("-1", String.valueOf(e));
                        }
                    });
                }
            }
        }.start();
    }

    /** The union server (the manifest's HuoUnion_Server meta-data). */
    private static String server(Activity activity) throws Exception {
        return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString("HuoUnion_Server");
    }

    /** A GET of the union server's path, read as JSON (also the loader's channel/core). */
    static JSONObject fetch(Activity activity, String path) throws Exception {
        java.net.URLConnection conn = new java.net.URL(server(activity) + path).openConnection();
        return new JSONObject(new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    public void setScreenOrientation(boolean landscape) {
    }

    public void setFloatInitXY(int x, int y) {
    }


    public void showLogin(final Activity activity, boolean quick) {
        final String[] account = account(activity);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // With a TapTap client id (InnerSdkManager then registers its TapTap callback), TapTap is offered.
        if (!activity.getSharedPreferences("TapClientId", 0).getString("TapClientId", "").isEmpty()) {
            dialog.setNeutralButton("TapTap", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    tapLoggedIn = false;
                    com.taptap.sdk.TapLoginHelper.login();
                    // A TapTap login that did not come back through loginTap failed.
                    if (!tapLoggedIn) SdkHostApi.loginError(-1, "TapTap login failed");
                }
            });
        }
        dialog.setTitle("channel login").setMessage(account[0]).setCancelable(false)
                .setPositiveButton("login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login(activity, account[0]);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkHostApi.loginError(0, "cancel");
                    }
                }).show();
    }

    /** The channel account logs in to the union server (hu/user/login), which gives its union account. */
    private void login(final Activity activity, final String memId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(server(activity) + "hu/user/login").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(("mem-sdk_mem_id=" + memId + "&mem-h_username=" + memId).getBytes("UTF-8"));
                    java.util.Scanner in = new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                    final JSONObject user = new JSONObject(in.next()).getJSONObject("data");
                    final JSONObject auth = new JSONObject().put("isAuthentication", true).put("birthday", "")
                            .put("realname", "").put("idNumber", "");
                    later(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SdkHostApi.loginSuccess(new JSONObject().put("mem_id", user.getString("cp_mem_id"))
                                        .put("cp_user_token", user.getString("cp_user_token"))
                                        .put("user_token", user.optString("token")).put("authInfo", auth).toString());
                            } catch (Exception e) {
                                SdkHostApi.loginError(-1, String.valueOf(e));
                            }
                        }
                    });
                } catch (final Exception e) {
                    later(new Runnable() {
                        @Override
                        public void run() {
                            SdkHostApi.loginError(-1, String.valueOf(e));
                        }
                    });
                }
            }
        }.start();
    }

    /** The account this device keeps with the channel. */
    private String[] account(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("zenrotor_core", Context.MODE_PRIVATE);
        if (!prefs.contains("mem_id")) {
            prefs.edit().putString("mem_id", "ch" + (System.currentTimeMillis() % 1000000)).apply();
        }
        return new String[]{prefs.getString("mem_id", "")};
    }

    private boolean tapLoggedIn;

    public void loginTap(String json) {
        tapLoggedIn = true;
        SdkHostApi.loginError(-1, "TapTap login is not available");
    }

    /** The core's logout choices: log out (flag 1), another account (2), log in again (3). */
    public void logout() {
        new AlertDialog.Builder(InnerSdkManager.getInstance().getActivity()).setTitle("channel logout")
                .setItems(new String[]{"logout", "other account", "login again"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkHostApi.logoutSuccess(which + 1, "0", "logout");
                    }
                }).show();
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

    /** The role is submitted when its JSON can be read. */
    public void setRole(final String roleInfoJson) {
        later(new Runnable() {
            @Override
            public void run() {
                try {
                    new JSONObject(roleInfoJson);
                    SdkHostApi.submitSuccess();
                } catch (Exception e) {
                    SdkHostApi.submitFail(String.valueOf(e));
                }
            }
        });
    }

    public void showFloatView() {
    }

    public void removeFloatView() {
    }

    public void openUcenter() {
    }

    public void exitGame() {
    }

    public void recycle() {
        System.exit(0);
    }
}
