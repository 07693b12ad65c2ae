package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.sdk.SDKEntry;
import com.valnetro.mark.gameactivity.GameGifDialog;
import com.valnetro.mark.gameactivity.GameLoginDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sdkcore.common.hotfix.HotFixManager;

/** The rest of SDKEntry: pay extension, forced update, hot fix, ads, action log, assets, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    private static final String ORDER = "{\"uid\":\"%s\",\"role_id\":\"r1\",\"pay_money\":\"6\",\"product_name\":\"gems\"}";

    @After
    public void clearSettings() throws Exception {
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
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        d.js("login", null);
        assertTrue(d.topDialog() == null);
    }

    @Test
    public void updateWithWrongMd5Exits() throws Exception {
        AppDriver.server().settings.put("force_update", "true");
        AppDriver.server().settings.put("update_md5", "0123456789abcdef0123456789abcdef");
        AppDriver d = new AppDriver().launch();
        d.waitFor(3000, () -> d.topDialog() instanceof com.dornebex.sdk.dialog.PrivacyDialog);
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> {
            d.click("bt_agree");
            d.wait(3000);
        }));
    }

    @Test
    public void hotFixAndActionLogReachTheServer() throws Exception {
        AppDriver.server().settings.put("patch_url", "http://127.0.0.1:28417/patch.zip");
        AppDriver d = new AppDriver().launchToGame();
        assertTrue(d.waitFor(2000, () -> HotFixManager.getInstance(d.app()).patchUrl.endsWith("patch.zip")));
        SDKEntry.getSdkInstance().logAction(d.top(), "level_up", new JSONObject().put("level", 5));
        assertTrue(d.waitFor(2000, () -> AppDriver.server.log.stream().anyMatch(l -> l.startsWith("sdk/action_log") && l.contains("level_up"))));
    }

    @Test
    public void adReportsFollowLoginPayLifecycleAndExit() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        AdvertiseManager ads = AdvertiseManager.defaultManager(d.app());
        d.loginNewAccount();
        d.js("pay", String.format(ORDER, com.dornebex.util.SDKSettings.uid));
        d.waitFor(3000, () -> d.top() instanceof com.dornebex.sdk.PayActivity);
        d.click("bt_pay_close");
        d.js("exit", null);
        d.click("取消");
        d.js("exit", null);
        AppDriver.exitStatus(() -> d.click("确定"));
        String reports = String.join("|", ads.reports);
        for (String r : new String[]{"init", "active", "resume", "login", "callPayment", "pause", "paymentFinish", "exit"}) {
            assertTrue(r + " in " + reports, reports.contains(r));
        }
        assertTrue(reports.contains("paymentFinish {amount=6, contentId=1, name=gems, success=false}"));
    }

    @Test
    public void pastedLoginTokenLogsInRightAfterRegistering() throws Exception {
        AppDriver.server().settings.put("paste_login", "true");
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        d.click("reg_btn");
        d.type("et_account", "paste" + System.nanoTime() % 100000);
        d.type("et_pwd", "secret1");
        d.click("bt_register");
        assertTrue(d.waitFor(3000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
    }

    @Test
    public void logoAndLoadingAssetsAreCopied() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        SDKEntry sdk = SDKEntry.getSdkInstance();
        assertTrue(sdk.setGameLogoPath(d.app(), sdk.getGameLogoPath(d.app())));
        assertTrue(sdk.setGameLoadingPath(d.app(), sdk.getGameLoadingPath(d.app())));
        assertTrue(new File(sdk.getGameLoadingPath(d.app())).length() > 0);
        assertFalse(sdk.setGameLogoPath(d.app(), d.app().getFilesDir() + "/x/../../../../proc/none/logo.png"));
    }

    @Test
    public void loginPictureAndGifDialogsTapAndBack() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        boolean[] tapped = {false};
        GameLoginDialog login = new GameLoginDialog(d.top(), 0, v -> tapped[0] = true);
        login.show();
        d.back();
        assertTrue(login.isShowing());
        d.click("iv_show_bg");
        assertTrue(tapped[0]);
        login.dismiss();
        GameGifDialog gif = new GameGifDialog(d.top(), 0);
        gif.show();
        assertEquals(View.VISIBLE, d.find("sh_iv_gif").getVisibility());
        d.back();
        assertTrue(d.topDialog() instanceof AlertDialog);
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> d.click("确定")));
    }
}
