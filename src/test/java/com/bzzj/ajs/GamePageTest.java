/*
 * Robolectric tests call the game page's bridge functions through AppDriver.js and check both the
 * SDK's side effects and the JavaScript callback strings sent back to the page. Login, logout,
 * pay, role upload, ads, share, customer service and exit are covered. Most results are read from
 * lastPageCall, toasts, the top activity or dialog, or the test server's records. Pay tests need a
 * logged-in uid, so they first call loginNewAccount.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.client.sdk.Constants;
import com.dornebex.usercenter.CustomerServiceDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game page's calls through the bridge, and the results back to the page. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
    /**
     * Order template whose single %s takes the uid; tests fill it with the logged-in uid or with
     * an empty string.
     */
    private static final String ORDER = "{\"uid\":\"%s\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":\"1\",\"server_id\":\"3\","
            + "\"server_name\":\"s3\",\"game_no\":\"g1\",\"pay_money\":\"6.00\",\"order_desc\":\"d\",\"order_name\":\"n\",\"product_name\":\"gems\",\"ext\":\"x\"}";

    @Test
    public void loginGivesThePageUidAndToken() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        String call = d.lastPageCall();
        // The call looks like onSdkLoginCallback(true,<arg>); cutting after the first comma and
        // dropping the closing parenthesis leaves the second argument. nextValue then toString
        // lets that argument be either a JSON object or a quoted string holding one before it is
        // parsed as a JSONObject.
        JSONObject result = new JSONObject(new org.json.JSONTokener(call.substring(call.indexOf(',') + 1, call.length() - 1)).nextValue().toString());
        assertTrue(call.startsWith("onSdkLoginCallback(true,"));
        assertFalse(result.getString("uid").isEmpty());
        assertFalse(result.getString("token").isEmpty());
        // This static flag records the game login and is cleared again on logout, as the logout
        // test checks.
        assertTrue(Constants.isLoginedGame);
    }

    @Test
    public void refusedLoginShowsItsToastOnly() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        d.type("user_edit", "nobody");
        d.type("pwd_edit", "wrong12");
        d.click("enter_btn");
        assertTrue(d.waitFor(3000, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A rejected login gives only the toast, with no login callback of either result.
        assertFalse(d.lastPageCall().startsWith("onSdkLoginCallback"));
    }

    @Test
    public void shopOpensOnTheUnionServer() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("openShop", "{\"serverId\":3,\"serverName\":\"s3\",\"roleName\":\"hero\",\"roleId\":\"r5\","
                + "\"roleLevel\":\"2\",\"hasGold\":\"1\",\"vipLevel\":\"0\"}");
        // openShop starts this activity at once, with no wait, and passes the shop address in the
        // "url" extra, with the role id as the first query parameter.
        assertTrue(d.top() instanceof com.zenrotor.huounion.sdk.ui.RKLlqActivity);
        String url = d.top().getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:28417/union/shop.html?roleId=r5&"));
    }

    @Test
    public void logoutReachesThePage() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        d.js("logout", null);
        assertTrue(d.waitFor(1000, () -> d.lastPageCall().equals("onSdkLogoutCallback(true,\"\")")));
        assertFalse(Constants.isLoginedGame);
    }

    @Test
    public void payEndsUnpaidAndAnEmptyUidFails() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        // A pay page's answer that reaches a game which has opened none (as after a restart) is left alone.
        String before = d.lastPageCall();
        // Request code 1 and result code 2 arrive without any pay page having been opened, so no
        // payment callback may follow.
        org.robolectric.Shadows.shadowOf(d.top()).callOnActivityResult(1, 2, null);
        assertEquals(before, d.lastPageCall());
        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        assertTrue(d.waitFor(3000, () -> d.top() instanceof com.dornebex.sdk.PayActivity));
        d.click("bt_pay_done");
        // Pressing done on an order the server has not marked paid gives a toast and keeps the pay
        // page open; only closing it reports the failure.
        assertTrue(d.waitFor(2000, () -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast())));
        d.click("bt_pay_close");
        assertTrue(d.waitFor(1000, () -> d.lastPageCall().equals("onSdkPaymentCallback(false,\"pay--close\")")));
        // With an empty uid the pay fails at once with a failure callback and no pay page.
        d.js("pay", String.format(ORDER, ""));
        assertTrue(d.waitFor(1000, () -> d.lastPageCall().equals("onSdkPaymentCallback(false,\"uid为空\")")));
    }

    @Test
    public void paidOrderReachesThePageAsPaid() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        assertTrue(d.waitFor(3000, () -> d.top() instanceof com.dornebex.sdk.PayActivity));
        String order = d.top().getIntent().getStringExtra("order_id");
        // The PayActivity's order_id extra is the key into the server's orders; marking it paid
        // there makes the next done click report success.
        AppDriver.server().orders.get(order).put("paid", true);
        d.click("bt_pay_done");
        assertTrue(d.waitFor(2000, () -> d.lastPageCall().equals("onSdkPaymentCallback(true,\"pay--success\")")));
    }

    @Test
    public void uploadInfoRecordsTheRole() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        d.js("uploadInfo", "{\"type\":\"CreateRoleInfo\",\"serverId\":3,\"serverName\":\"s3\",\"roleName\":\"hero\","
                + "\"roleId\":\"r9\",\"roleLevel\":\"2\",\"hasGold\":\"10\",\"vipLevel\":\"0\"}");
        // The server keys roles as uid/roleId, and a CreateRoleInfo upload is stored with type
        // "1".
        String key = com.dornebex.util.SDKSettings.uid + "/r9";
        assertTrue(d.waitFor(2000, () -> AppDriver.server.roles.containsKey(key)));
        assertEquals("1", AppDriver.server.roles.get(key).getString("type"));
    }

    @Test
    public void adShownAndClosedReachThePage() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("playAD", "{\"type\":\"video\",\"pos\":\"slot1\"}");
        d.click("watched");
        // Ad results come back as "type pos shown" or "type pos closed", with true only for a
        // watched ad.
        assertEquals("onSdkAdCallback(true,\"video slot1 shown\")", d.lastPageCall());
        d.js("playAD", "{\"type\":\"banner\",\"pos\":\"b2\"}");
        d.click("close");
        assertEquals("onSdkAdCallback(false,\"banner b2 closed\")", d.lastPageCall());
    }

    @Test
    public void shareOffersThePosterAndThePicture() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        // The first share has only a link and the second an imgUrl; both must end as a chooser
        // with an image stream.
        d.js("share", "{\"title\":\"t\",\"link\":\"http://game/?yqm_code=7\"}");
        sharedImage(d);
        d.js("share", "{\"title\":\"t\",\"link\":\"x\",\"imgUrl\":\"http://127.0.0.1:28417/img/share.png\"}");
        sharedImage(d);
    }

    private static void sharedImage(AppDriver d) throws Exception {
        // The chooser found by its action wraps the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = d.systemIntent(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void customerServiceShowsTheServersContacts() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("showCustomerService", null);
        assertTrue(d.topDialog() instanceof CustomerServiceDialog);
        // The QQ number in this text comes from the test server's contacts.
        assertEquals("客服Q Q：10001", ((android.widget.TextView) d.find("tv_kf_QQ")).getText().toString());
    }

    @Test
    public void exitAndBackEndTheProcessOnlyWhenConfirmed() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.back();
        d.click("取消");
        // Cancelling the back-press dialog leaves no dialog open and the process running.
        assertTrue(d.topDialog() == null);
        d.js("exit", null);
        // exitStatus runs the confirm click and returns the status the process exits with,
        // expected to be 0.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> d.click("确定")));
    }
}
