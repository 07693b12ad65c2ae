/*
 * Robolectric tests run the app through AppDriver against a test server whose shared settings map
 * is set to third mode before each test and emptied after it. As a result, every test here goes
 * through the channel SDK core rather than the SDK's own login and pay. Each test builds its own
 * driver, acts through clicks and bridge calls, and polls with time-limited waits for dialogs,
 * page calls or server records.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;

import com.zenrotor.gamesdk.inner.SdkHostApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The channel SDK core: its load and update, logout flags, pay, and the permissions the core asks through the host. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCoreTest {
    @Before
    public void thirdMode() throws Exception {
        // The settings map lives on the shared server, so this value holds for every test in this
        // class.
        AppDriver.server().settings.put("mode", "third");
    }

    @After
    public void clearSettings() throws Exception {
        // Clearing afterwards stops keys such as core_update from reaching the next test, since
        // the map outlives each driver.
        AppDriver.server().settings.clear();
    }

    @Test
    public void coreUpdateIsAskedForThenDownloaded() throws Exception {
        // With core_update set, the server offers a new core. The test agrees to privacy, accepts
        // the prompt and expects a 5000-byte core.dex under the app's files directory.
        AppDriver.server().settings.put("core_update", "true");
        AppDriver d = new AppDriver().launch();
        // This wait's result is not asserted, but the click that follows needs the privacy dialog
        // to be on top.
        d.waitFor(3000, () -> d.topDialog() instanceof com.dornebex.sdk.dialog.PrivacyDialog);
        d.click("bt_agree");
        // ProgressDialog is itself an AlertDialog, so it is excluded here to match the update
        // prompt rather than a download progress view.
        assertTrue(d.waitFor(3000, () -> d.topDialog() instanceof AlertDialog && !(d.topDialog() instanceof android.app.ProgressDialog)));
        d.click("下载");
        assertTrue(d.waitFor(5000, () -> !d.webViews().isEmpty()));
        assertEquals(5000, new File(d.app().getFilesDir(), "zenrotor/core.dex").length());
    }

    @Test
    public void logoutFlagsOtherAccountAndLoginAgain() throws Exception {
        AppDriver d = new AppDriver().launchToGame().loginThroughChannel();
        d.js("logout", null);
        d.click("other account");
        assertTrue(d.find("message").isShown());
        // Emptying the recorded calls makes lastPageCall show only what follows this login.
        d.pageCalls.clear();
        d.click("login");
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
        d.js("logout", null);
        d.click("login again");
        // Choosing to log in again after logout reports logout as failed and opens the channel's
        // own login dialog, which the next line checks by title.
        assertTrue(d.waitFor(2000, () -> d.lastPageCall().startsWith("onSdkLogoutCallback(false")));
        assertEquals("channel login", ((android.widget.TextView) d.find("alertTitle")).getText().toString());
    }

    @Test
    public void channelPayEndsUnpaidAfterTheOrderQueries() throws Exception {
        AppDriver d = new AppDriver().launchToGame().loginThroughChannel();
        // A pay needs the role first.
        d.js("uploadInfo", "{\"type\":\"SetRoleInfo\",\"serverId\":3,\"serverName\":\"s3\",\"roleName\":\"hero\","
                + "\"roleId\":\"c1\",\"roleLevel\":\"4\",\"hasGold\":\"10\",\"vipLevel\":\"1\"}");
        // The pay below is sent only once the server lists role c1 among its union roles.
        d.waitFor(3000, () -> AppDriver.server.unionRoles.stream().anyMatch(r -> "c1".equals(r.optString("role-role_id"))));
        d.js("pay", "{\"uid\":\"" + com.dornebex.util.SDKSettings.uid + "\",\"pay_money\":\"6\",\"product_name\":\"gems\",\"game_no\":\"g8\"}");
        assertTrue(d.waitFor(3000, () -> d.topDialog() instanceof AlertDialog));
        // The money arrives as the string "6" but shows as "gems 6.0", so it passes through a
        // floating-point value on the way.
        assertEquals("gems 6.0", ((android.widget.TextView) d.find("message")).getText().toString());
        d.click("paid");
        assertTrue(d.waitFor(8000, () -> d.lastPageCall().startsWith("onSdkPaymentCallback(false")));
    }

    /**
     * Receives the permission result from SdkHostApi.applyPermission and keeps only the last one
     * as text; onDenied appends both lists, so forever [] and denied [X] give "denied [][X]".
     */
    public static class PermissionAnswer {
        public String answer;

        public void onGranted(List<String> granted) {
            answer = "granted " + granted;
        }

        public void onDenied(List<String> forever, List<String> denied) {
            answer = "denied " + forever + denied;
        }
    }

    @Test
    public void hostApiAsksForPermissions() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        PermissionAnswer answer = new PermissionAnswer();
        SdkHostApi.applyPermission("camera", new String[]{Manifest.permission.CAMERA}, answer);
        d.settle();
        assertEquals("granted [android.permission.CAMERA]", answer.answer);
        // After this, the driver refuses the next request, and the check below looks only at the
        // "denied" prefix.
        d.grantPermissions = false;
        SdkHostApi.applyPermission("location", new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, answer);
        d.settle();
        assertTrue(answer.answer, answer.answer.startsWith("denied"));
    }
}
