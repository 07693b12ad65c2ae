/*
 * Drives the app from its launcher through the privacy consent and checks what follows. It covers
 * the first URL the game's web view loads, an init refusal that toasts and finishes the game
 * screen, and the refuse/agree round trip that ends the app with status 0. Each test starts a
 * fresh AppDriver and waits on conditions with time limits instead of fixed sleeps.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornebex.sdk.dialog.PrivacyDialog;
import com.dornebex.sdk.dialog.UserAgreementDialog;
import com.valnetro.mark.gameactivity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void launcherOpensGameScreenWithPackageCode() throws Exception {
        AppDriver d = new AppDriver().launch();
        assertTrue(d.waitFor(3000, () -> d.top() instanceof GameActivity));
        assertTrue(d.waitFor(3000, () -> d.topDialog() instanceof PrivacyDialog));
        d.click("bt_agree");

        assertTrue(d.waitFor(5000, () -> !d.webViews().isEmpty()));
        // The URL comes from the Robolectric shadow of the first web view: the last URL that web
        // view was asked to load.
        String url = org.robolectric.Shadows.shadowOf(d.webViews().get(0)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:28417/game/index.html?platform=android&package_code=ajs001", url);
        // The page load closes the splash.
        assertTrue(d.waitFor(9000, () -> d.topDialog() == null));
    }

    @Test
    public void refusedInitSaysSoAndClosesTheGameScreen() throws Exception {
        // The server's settings outlive a single test, so the key is removed in the finally block;
        // otherwise later launches would be refused too.
        AppDriver.server().settings.put("init_refused", "维护中");
        try {
            AppDriver d = new AppDriver().launch();
            assertTrue(d.waitFor(3000, () -> d.topDialog() instanceof PrivacyDialog));
            // Captured before the tap, since the refusal finishes this activity and top() may no
            // longer return it afterwards.
            android.app.Activity game = d.top();
            d.click("bt_agree");
            assertTrue(d.waitFor(5000, () -> "初始化失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
            assertTrue(game.isFinishing());
            assertTrue(d.webViews().isEmpty());
        } finally {
            AppDriver.server().settings.remove("init_refused");
        }
    }

    @Test
    public void privacyRefusedTwiceExitsAndAgreedGoesBack() throws Exception {
        AppDriver d = new AppDriver().launch();
        assertTrue(d.waitFor(3000, () -> d.topDialog() instanceof PrivacyDialog));
        d.click("bt_refuse");
        assertTrue(d.topDialog() instanceof UserAgreementDialog);
        d.click("bt_agree");
        // Compared by exact class, so any other dialog type here, subclasses included, fails the
        // test.
        assertEquals(PrivacyDialog.class, d.topDialog().getClass());
        d.click("bt_refuse");
        // The second refusal in a row ends the app; exitStatus runs the tap and returns the exit
        // code it caught, 0 here.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatus(() -> d.click("bt_refuse")));
        assertFalse(d.app().getSharedPreferences("rhsdk", 0).getBoolean("agreed", false));
    }
}
