/*
 * Runs the app with the union SDK in third-party mode: thirdMode puts mode "third" into the server
 * settings before each test, and clearSettings empties them afterwards. Most tests launch to the
 * game page, log in through the channel with loginThroughChannel, then drive the page's bridge
 * with js and the SDK's screens with click. They check the union server's per-path request counts
 * and stored roles, the plugin PluginManager picked, scheduled alarms, toasts and the last
 * callback made into the page.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.zenrotor.huounion.sdk.innersdk.RKInnerUserSdkImpl;
import com.zenrotor.huounion.sdk.plugin.PluginManager;
import com.zenrotor.huounion.sdk.view.PrivacyPolicyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The union SDK as the app's third-party SDK: init, channel login, logout, switch, roles, heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class ThirdModeTest {
    @Before
    public void thirdMode() throws Exception {
        // Runs before every test, so each launch already sees third mode.
        AppDriver.server().settings.put("mode", "third");
    }

    @After
    public void clearSettings() throws Exception {
        AppDriver.server().settings.clear();
    }

    @Test
    public void unionInitPicksTheChannelPluginWithoutConfig() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        // getOrDefault covers a path never requested, which has no entry. The startup path must
        // have been hit, and plugin slot 1 must hold RKInnerUserSdkImpl even though no channel
        // config was set.
        assertTrue(AppDriver.server.unionCounts.getOrDefault("hu/startup", 0) > 0);
        assertTrue(PluginManager.getInstance().getPlugin(1) instanceof RKInnerUserSdkImpl);
    }

    @Test
    public void channelLoginIsCheckedByTheUnionServerAndReachesThePage() throws Exception {
        // Read before launching, so the check below is relative to logins left over from earlier
        // tests on the shared server.
        int logins = AppDriver.server().unionCounts.getOrDefault("hu/user/login", 0);
        AppDriver d = new AppDriver().launchToGame().loginThroughChannel();
        JSONObject result = new JSONObject(new org.json.JSONTokener(
                d.lastPageCall().substring(d.lastPageCall().indexOf(',') + 1, d.lastPageCall().length() - 1)).nextValue().toString());
        assertFalse(result.getString("uid").isEmpty());
        // One channel login must cost exactly one union login request.
        assertEquals(logins + 1, (int) AppDriver.server.unionCounts.get("hu/user/login"));
    }

    @Test
    public void refusedChannelLoginFails() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        // Refusing the channel's login screen has to end with a toast that starts with
        // LoginFailed.
        d.click("cancel");
        assertTrue(d.waitFor(2000, () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("LoginFailed")));
    }

    @Test
    public void tapTapLoginFailsWithoutTheTapTapApp() throws Exception {
        AppDriver.server().settings.put("tap_client_id", "tap1");
        AppDriver d;
        try {
            d = new AppDriver().launchToGame();
        } finally {
            // The client id is only needed while the launch sets up the TapTap button; it is
            // removed straight after.
            AppDriver.server().settings.remove("tap_client_id");
        }
        d.js("login", null);
        // No TapTap client is installed in the test environment, so this login is expected to fail
        // with a LoginFailed toast.
        d.click("TapTap");
        assertTrue(d.waitFor(2000, () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null
                && org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("LoginFailed")));
    }

    @Test
    public void logoutStopsTheHeartbeatAndTheNextLoginIsALogin() throws Exception {
        // A heart_time of 1 makes the heartbeat alarm fall due within the 3000 ms wait below.
        AppDriver.server().settings.put("heart_time", "1");
        AppDriver d = new AppDriver().launchToGame().loginThroughChannel();
        AlarmManager alarms = (AlarmManager) d.app().getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm scheduled, so the heartbeat can still fire.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm() != null);
        // The alarm falls due after heart_time and starts the heartbeat.
        int beats = AppDriver.server.unionCounts.getOrDefault("hu/heartbeat", 0);
        assertTrue(d.waitFor(3000, () -> AppDriver.server.unionCounts.getOrDefault("hu/heartbeat", 0) > beats));
        d.js("logout", null);
        d.click("logout");
        assertTrue(d.waitFor(2000, () -> d.lastPageCall().startsWith("onSdkLogoutCallback(true")));
        // After logout no alarm may remain scheduled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        d.js("login", null);
        d.click("login");
        // Once logged out, the login button gives a login callback, not a switch.
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
    }

    @Test
    public void loginWhileLoggedInSwitchesTheAccount() throws Exception {
        AppDriver d = new AppDriver().launchToGame().loginThroughChannel();
        d.js("login", null);
        d.click("login");
        // Logging in while already logged in is reported to the page as a logout first.
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLogoutCallback(true")));
    }

    @Test
    public void roleGoesToTheUnionServer() throws Exception {
        AppDriver d = new AppDriver().launchToGame().loginThroughChannel();
        d.js("uploadInfo", "{\"type\":\"CreateRoleInfo\",\"serverId\":3,\"serverName\":\"s3\",\"roleName\":\"hero\","
                + "\"roleId\":\"u77\",\"roleLevel\":\"4\",\"hasGold\":\"10\",\"vipLevel\":\"1\"}");
        assertTrue(d.waitFor(3000, () -> AppDriver.server.unionRoles.stream().anyMatch(r -> "u77".equals(r.optString("role-role_id")))));
        JSONObject role = AppDriver.server.unionRoles.stream().filter(r -> "u77".equals(r.optString("role-role_id"))).findFirst().get();
        // A CreateRoleInfo upload reaches the union server as role-event "2", with roleLevel
        // copied to role-role_level.
        assertEquals("2", role.getString("role-event"));
        assertEquals("4", role.getString("role-role_level"));
    }

    @Test
    public void privacyPolicyComesFirstWhenTheServerAsksForIt() throws Exception {
        // union_privacy "2" makes the privacy screen come up before the login screen.
        AppDriver.server().settings.put("union_privacy", "2");
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        assertTrue(d.top() instanceof PrivacyPolicyActivity);
        assertTrue(d.waitFor(2000, () -> AppDriver.server.unionCounts.getOrDefault("get/user/protocol", 0) > 0));
        d.click("同意");
        // Agreeing closes the policy and brings up a view found by the id "login".
        assertTrue(d.waitFor(2000, () -> d.find("login") != null));
    }

    @Test
    public void shopOpensForTheRoleAndExitNeedsNoConfirm() throws Exception {
        AppDriver d = new AppDriver().launchToGame().loginThroughChannel();
        d.js("openShop", "{\"serverId\":3,\"serverName\":\"s3\",\"roleName\":\"hero\",\"roleId\":\"r5\","
                + "\"roleLevel\":\"2\",\"hasGold\":\"1\",\"vipLevel\":\"0\"}");
        assertTrue(d.top() instanceof com.zenrotor.huounion.sdk.ui.RKLlqActivity);
        // The shop URL carries the role as roleId=r5 followed by a further parameter.
        assertTrue(d.top().getIntent().getStringExtra("url").contains("roleId=r5&"));
        d.back();
        // Exit needs no confirm here, so the js call alone must end the process with status 0.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> d.js("exit", null)));
    }
}
