/*
 * Checks the game SDK's remaining entry points by launching the app to its game page through
 * AppDriver and calling the page's bridge methods with js. Server behaviour is switched beforehand
 * through the settings map, which is cleared after every test. Results are read from the intents
 * the app fires, dialogs, the exit status caught by AppDriver.exitStatus, the server's request
 * log, the AdvertiseManager log tag and the last call back into the page.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornebex.sdk.SDKEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;


/** The rest of SDKEntry: pay extension, forced update, hot fix, ads, action log, assets, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    /**
     * The %s is filled with SDKSettings.uid after loginNewAccount, so the order belongs to the new
     * account. pay_money 6 and product gems come back in the paymentFinish report.
     */
    private static final String ORDER = "{\"uid\":\"%s\",\"role_id\":\"r1\",\"pay_money\":\"6\",\"product_name\":\"gems\"}";

    @After
    public void clearSettings() throws Exception {
        // clear drops every key, including those set at the start of each test.
        AppDriver.server().settings.clear();
    }

    @Test
    public void payExtensionOpensTheExternalPayPage() throws Exception {
        AppDriver.server().settings.put("pay_ext", "true");
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        Intent view = d.systemIntent(Intent.ACTION_VIEW);
        assertTrue(view.getDataString().startsWith("http://127.0.0.1:28417/pay_ext.html?order_id="));
    }

    @Test
    public void forcedUpdateInstallsAMatchingPackageAndBlocksLogin() throws Exception {
        AppDriver.server().settings.put("force_update", "true");
        AppDriver d = new AppDriver().launchToGame();
        Intent install = d.systemIntent(Intent.ACTION_VIEW);
        // The install intent needs the package-archive MIME type and a non-empty file at its path,
        // which means the package was downloaded.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // With the forced update pending, a login call must not open any dialog.
        d.js("login", null);
        assertTrue(d.topDialog() == null);
    }

    @Test
    public void updateWithWrongMd5Exits() throws Exception {
        AppDriver.server().settings.put("force_update", "true");
        // This digest does not match the served package.
        AppDriver.server().settings.put("update_md5", "0123456789abcdef0123456789abcdef");
        AppDriver d = new AppDriver().launch();
        d.waitFor(3000, () -> d.topDialog() instanceof com.dornebex.sdk.dialog.PrivacyDialog);
        // Agreeing to the privacy dialog starts the update; the process is expected to exit with
        // status 0 within the 3000 ms wait.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> {
            d.click("bt_agree");
            d.wait(3000);
        }));
    }

    @Test
    public void hotFixIsAskedOfTheServer() throws Exception {
        new AppDriver().launchToGame();
        assertTrue(AppDriver.server.log.stream().anyMatch(l -> l.startsWith("sdk/hotfix")));
    }

    @Test
    public void adReportsFollowLoginPayLifecycleAndExit() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        d.waitFor(3000, () -> d.top() instanceof com.dornebex.sdk.PayActivity);
        d.click("bt_pay_close");
        d.js("exit", null);
        d.click("取消");
        d.js("exit", null);
        AppDriver.exitStatus(() -> d.click("确定"));
        StringBuilder reports = new StringBuilder();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("AdvertiseManager")) {
            reports.append(item.msg).append('|');
        }
        // Each report name only has to appear somewhere in the joined messages; their order is not
        // checked.
        for (String r : new String[]{"init", "active", "resume", "login", "callPayment", "pause", "paymentFinish", "exit"}) {
            assertTrue(r + " in " + reports, reports.toString().contains(r));
        }
        // success=false because the pay page was closed with bt_pay_close before paying; amount
        // and name come from ORDER.
        assertTrue(reports.toString().contains("paymentFinish {amount=6, contentId=1, name=gems, success=false}"));
    }

    @Test
    public void pastedLoginTokenLogsInRightAfterRegistering() throws Exception {
        AppDriver.server().settings.put("paste_login", "true");
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        d.click("reg_btn");
        // nanoTime % 100000 gives a suffix from 0 to 99999, so repeated runs usually register a
        // new account name.
        d.type("et_account", "paste" + System.nanoTime() % 100000);
        d.type("et_pwd", "secret1");
        d.click("bt_register");
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
    }
}
