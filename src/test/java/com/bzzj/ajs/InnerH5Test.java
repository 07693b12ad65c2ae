/*
 * Exercises the union SDK's page screens through the game page's JavaScript bridge. d.js calls a
 * bridge method by name with an optional argument string, and results come back either as return
 * values or as the page's last callback, read with lastPageCall. Each test turns the union
 * plug-ins on through server settings before it runs, and clears all settings after, so no test
 * sees another's settings. Tests that need a logged-in user share loggedIn, which opens the login
 * page and completes it with an account the server issues.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.ui.RKLlqActivity;
import com.zenrotor.huounion.sdk.ui.RKMaiActivity;
import com.zenrotor.huounion.sdk.user.RKLoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The union SDK's own H5 screens: login page, web pages, cashier, and the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class InnerH5Test {
    /**
     * Order JSON for the pay bridge call; %s takes the uid of the logged-in user from SDKSettings.
     */
    private static final String ORDER = "{\"uid\":\"%s\",\"role_id\":\"r1\",\"pay_money\":\"6\",\"product_name\":\"gems\",\"game_no\":\"g7\"}";

    @Before
    public void innerPlugins() throws Exception {
        AppDriver.server().settings.put("mode", "third");
        AppDriver.server().settings.put("union_check", "1");
        AppDriver.server().settings.put("union_pay_check", "1");
    }

    @After
    public void clearSettings() throws Exception {
        AppDriver.server().settings.clear();
    }

    /** The union account that the login page got from its server, as the page has it. */
    private static JSONObject pageAccount() throws Exception {
        Map<String, String> form = new HashMap<>();
        // nanoTime modulo 100000 gives a member id such as "web4213", so repeated calls in one run
        // ask the server for different accounts unless two values happen to collide.
        form.put("mem-sdk_mem_id", "web" + System.nanoTime() % 100000);
        return AppDriver.server().union("hu/user/login", form).getJSONObject("data");
    }

    private static AppDriver loggedIn() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        JSONObject user = pageAccount();
        // loginSuccess gets a JSON array of name, password, token and member id, in that order.
        d.js("loginSuccess", new org.json.JSONArray().put(user.getString("h_username")).put("pw123456")
                .put(user.getString("cp_user_token")).put(user.getString("cp_mem_id")).toString());
        // On timeout it throws with the screen dump as the message, so a failed login shows what
        // was on screen.
        if (!d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true"))) throw new AssertionError(d.screen());
        return d;
    }

    @Test
    public void loginPageLoginReachesTheGameAndIsSaved() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        assertTrue(d.top() instanceof RKLoginActivity);
        // The login page reads its client key through getUserInfo before any login.
        assertEquals("key3001", new JSONObject((String) d.js("getUserInfo", null)).getString("clientKey"));
        JSONObject user = pageAccount();
        d.js("loginSuccess", new org.json.JSONArray().put("hero1").put("pw123456")
                .put(user.getString("cp_user_token")).put(user.getString("cp_mem_id")).toString());
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
        assertFalse(d.top() instanceof RKLoginActivity);
        d.js("login", null);
        // Opening the login page again and reading userList shows that the first login saved the
        // name.
        assertTrue(((String) d.js("userList", null)).contains("hero1"));
        // The same name under another member id: its saved row takes the new id and password.
        JSONObject other = pageAccount();
        d.js("loginSuccess", new org.json.JSONArray().put("hero1").put("pw654321")
                .put(other.getString("cp_user_token")).put(other.getString("cp_mem_id")).toString());
        assertTrue(d.waitFor(3000, () -> !(d.top() instanceof RKLoginActivity)));
        d.js("login", null);
        String users = (String) d.js("userList", null);
        assertTrue(users, users.contains("pw654321") && users.contains(other.getString("cp_mem_id")));
    }

    @Test
    public void notifyLoginSuccessAndLoginFail() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        d.js("loginFail", "bad page");
        assertTrue(d.waitFor(2000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("LoginFailed")));
        d.js("login", null);
        d.js("notifyLoginSuccess", pageAccount().toString());
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
    }

    @Test
    public void cashierPayEndsUnpaidAfterTheRetriesOrPaid() throws Exception {
        AppDriver d = loggedIn();
        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        assertTrue(d.waitFor(3000, () -> d.top() instanceof RKMaiActivity));
        String order = d.top().getIntent().getStringExtra("orderId");
        // Baseline taken before payNotify, 0 if the endpoint was never called, so only the queries
        // that payNotify causes are counted.
        int queries = AppDriver.server.unionCounts.getOrDefault("hu/query_order", 0);
        d.js("payNotify", order);
        assertTrue(d.waitFor(8000, () -> d.lastPageCall().startsWith("onSdkPaymentCallback(false,\"订单未支付")));
        // Exactly three more order queries, made while the order is still unpaid, come before the
        // page gets the unpaid callback.
        assertEquals(queries + 3, (int) AppDriver.server.unionCounts.get("hu/query_order"));

        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        assertTrue(d.waitFor(3000, () -> d.top() instanceof RKMaiActivity));
        String paid = d.top().getIntent().getStringExtra("orderId");
        d.js("callPay", "{\"order_id\":\"" + paid + "\",\"status\":1}");
        // The order is marked paid on the server only after callPay, so the paid callback below
        // can come only from a later check.
        AppDriver.server.orders.get(paid).put("paid", true);
        // Pausing and resuming the newest activity controller on the driver's stack runs the
        // cashier's onPause and onResume; the paid callback is expected after that.
        d.stack.get(d.stack.size() - 1).pause().resume();
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkPaymentCallback(true")));
    }

    @Test
    public void cashierNativePayGoesThroughThePaymentPlugin() throws Exception {
        AppDriver d = loggedIn();
        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        assertTrue(d.waitFor(3000, () -> d.top() instanceof RKMaiActivity));
        // Alipay (02) without its client: the page's pay fails with the plug-in's reason.
        d.js("huoPay", "{\"order_id\":\"h1\",\"payChannel\":\"02\",\"payData\":\"{\\\"qrCode\\\":\\\"https://qr.example/abc\\\"}\"}");
        // If the callback never comes, the screen dump is the failure message.
        assertTrue(d.screen(), d.waitFor(5000, () -> d.lastPageCall().startsWith("onSdkPaymentCallback(false")));
    }

    @Test
    public void bridgeCallsOfThePages() throws Exception {
        AppDriver d = loggedIn();
        d.js("login", null);
        assertTrue(d.top() instanceof RKLoginActivity);
        // type 1 with a local page URL opens the SDK's own web screen on top of the login page.
        d.js("openWeb", "{\"type\":1,\"url\":\"http://127.0.0.1:28417/union/notice.html\",\"h5_order_id\":\"\"}");
        assertTrue(d.top() instanceof RKLlqActivity);
        d.js("outWeb", "{\"url\":\"http://example.invalid/x\"}");
        // outWeb hands the URL to the system as a VIEW intent instead of opening an SDK screen.
        assertEquals("http://example.invalid/x", d.systemIntent(Intent.ACTION_VIEW).getDataString());
        d.js("openPhone", "10086");
        assertEquals("tel:10086", d.systemIntent(Intent.ACTION_DIAL).getDataString());
        d.js("openQq", "12345");
        assertTrue(d.systemIntent(Intent.ACTION_VIEW).getDataString().contains("uin=12345"));
        d.js("toast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        d.js("setScreenOrientation", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.top().getRequestedOrientation());
        // A package that is not on the device gives 0.
        assertEquals(0, d.js("isInstallApplication", "com.example.none"));
        d.js("refreshToken", "newtoken");
        assertEquals("newtoken", HuoUnionSDK.getInstance().getToken());
        d.js("closeWeb", null);
        // closeWeb finishes the web screen and uncovers the login page beneath it.
        assertTrue(d.top() instanceof RKLoginActivity);
        d.js("changeAccount", null);
        assertTrue(d.waitFor(2000, () -> d.lastPageCall().startsWith("onSdkLogoutCallback(true")));
    }
}
