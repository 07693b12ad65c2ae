/*
 * Drives the pay plug-in's pay-code screen and the settings reached from its menu: showing and
 * stopping a code, renewing an expired one, help, devices, unbinding a card, the password-free
 * limit and changing the pay password. Each test starts from atPayCode, which opens a trusted
 * account's pay code through the merchant and keeps that merchant in a static field so a test can
 * wait for it to return; atSettings adds the menu steps to the settings screen. Results are read
 * from the screen through text and ticked, and from the server's stored users and request log.
 * "123456" is the accepted pay password throughout.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.pppay.ActivityInputPayPassword;
import com.chinaums.pppay.ActivitySelectMicroFreeAmount;
import com.chinaums.pppay.DevicesActivity;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.HelpActivity;
import com.chinaums.pppay.HomeActivity;
import com.chinaums.pppay.MicroFreePwdActivity;
import com.chinaums.pppay.ModifyPayPwdActivity;
import com.chinaums.pppay.PaySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.PayServer;

/** The payment plug-in's pay code and its settings screens, against the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaySettingsTest {
    /**
     * Overwritten by every atPayCode call. Because it is static, it holds the merchant opened most
     * recently by any test in this class.
     */
    static MerchantExample merchant;

    /** A trusted account's pay code, asked for by the merchant. */
    static AppDriver atPayCode(String mobile) throws Exception {
        AppDriver d = AppDriver.trustedPayAccount(mobile);
        // Unlike PayEntryTest.order, this order has no amount or notifyUrl pair and uses mode 1,
        // the pay code; merOrderId is O1 as there.
        merchant = d.pay("direct=1", "merchantId=M1", "merchantUserId=U1", "mobile=" + mobile, "merOrderId=O1", "mode=1", "sign=abc");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity));
        return d;
    }

    static String text(AppDriver d, String id) {
        // The view found for id is cast to TextView, so id has to name a text view.
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The amount ticked in the password-free list. */
    static String ticked(AppDriver d) {
        // Only rows currently laid out are children of a ListView, so a ticked row scrolled out of
        // view is not found.
        android.widget.ListView list = (android.widget.ListView) d.find("lv");
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            // A row counts as ticked when its cb_select view is VISIBLE. The first such row's
            // amount text is returned, and null means no visible row is ticked.
            if (row.findViewById(com.bzzj.ajs.R.id.cb_select).getVisibility() == android.view.View.VISIBLE) {
                return ((TextView) row.findViewById(com.bzzj.ajs.R.id.tv_amount)).getText().toString();
            }
        }
        return null;
    }

    static AppDriver atSettings(String mobile) throws Exception {
        AppDriver d = atPayCode(mobile);
        // uptl_text_btn opens the pay-code menu, and menu_settings leads from it to
        // PaySettingActivity; the check follows the clicks with no wait.
        d.click("uptl_text_btn");
        d.click("menu_settings");
        assertTrue(d.top() instanceof PaySettingActivity);
        return d;
    }

    @Test
    public void payCodeIsShownAskedAboutAndStopped() throws Exception {
        AppDriver d = atPayCode("13800000021");
        // A rendered code means a bitmap in the image view and a code text longer than four
        // characters.
        assertTrue(((ImageView) d.find("pay_code_img")).getDrawable() instanceof BitmapDrawable);
        assertTrue(text(d, "pay_code_text").length() > 4);
        // A freshly set up account shows the password-free limit as not opened.
        assertTrue(d.waitFor(15000, () -> "小额免密未开通".equals(text(d, "pay_free_amount"))));
        // Nobody pays at a POS here: the status stays unpaid.
        assertTrue(d.waitFor(7000, () -> "等待付款".equals(text(d, "pay_status"))));
        // Stopping the code needs the confirm button of the dialog it opens. The merchant then
        // comes back to the top with errCode 1019 in its result text.
        d.click("pay_stop");
        d.click("确定");
        assertTrue(d.waitFor(15000, () -> d.top() == merchant));
        assertTrue(merchant.result.getText().toString(), merchant.result.getText().toString().contains("errCode=1019"));
    }

    @Test
    public void expiredCodeIsRenewedForItsOwnTime() throws Exception {
        // A code life of 1000 ms makes the expiry alert appear soon. The key is removed in finally
        // as soon as the alert is up (or the wait fails), so the renewed code gets the server's
        // usual lifetime.
        AppDriver.server().settings.put("pay_code_ms", "1000");
        AppDriver d;
        try {
            d = atPayCode("13800000026");
            assertTrue(d.waitFor(15000, () -> d.alertShown()));
        } finally {
            AppDriver.server().settings.remove("pay_code_ms");
        }
        d.click("确定");
        // Confirming the alert leads to password entry, and the correct password renews the code.
        d.type("dialog_input_password", "123456");
        assertTrue(d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity && !text(d, "pay_code_text").isEmpty()));
        // The next status check asks the server: the renewed code has not expired.
        java.util.List<String> log = AppDriver.server().log;
        // The log size is taken here so that skip(asked) searches only requests made after the
        // renewal.
        int asked = log.size();
        assertTrue(d.waitFor(15000, () -> log.stream().skip(asked).anyMatch(l -> l.contains("GetPosStringCodePayStatus"))));
        // A short pause lets the status reply act. After it no dialog may be up and the code text
        // must still be shown, meaning the renewed code was not treated as expired.
        d.wait(300);
        assertTrue(d.screen(), d.topDialog() == null && !text(d, "pay_code_text").isEmpty());
    }

    @Test
    public void menuOpensHelpAndSettingsDevicesStopBeingTrusted() throws Exception {
        AppDriver d = atPayCode("13800000022");
        d.click("uptl_text_btn");
        d.click("menu_help");
        assertTrue(d.top() instanceof HelpActivity);
        assertEquals("https://www.payservice.example/Info/2882703", shadowOf(d.webViews().get(0)).getLastLoadedUrl());
        d.back();
        d.click("uptl_text_btn");
        d.click("menu_settings");
        assertTrue(d.top() instanceof PaySettingActivity);
        d.click("setting_home");
        assertTrue(d.top() instanceof HomeActivity);
        d.click("liner_bind_card");
        assertTrue(d.top() instanceof com.chinaums.pppay.AddCardActivity);
        // The card screen is closed directly, and settle runs before the next click on
        // HomeActivity.
        d.top().finish();
        d.settle();
        d.click("liner_devices");
        assertTrue(d.top() instanceof DevicesActivity);
        d.click("devices_remove");
        PayServer pay = AppDriver.server().pay;
        // optJSONArray returns null for a missing key, so this also needs the user to have a
        // devices array; the condition holds once the server's list is empty.
        assertTrue(d.waitFor(15000, () -> pay.users.get("13800000022").optJSONArray("devices").length() == 0));
    }

    @Test
    public void payCodeCardIsUnboundWithThePassword() throws Exception {
        AppDriver d = atPayCode("13800000023");
        d.click("pay_card");
        d.click("menu_unbind");
        d.click("确定");
        assertTrue(d.top() instanceof ActivityInputPayPassword);
        d.type("dialog_input_password", "123456");
        PayServer pay = AppDriver.server().pay;
        // The server's card list empties once the password is accepted. The pay-card line then
        // falls back to the account balance text.
        assertTrue(d.waitFor(15000, () -> pay.users.get("13800000023").optJSONArray("cards").length() == 0));
        assertTrue(d.screen(), d.waitFor(15000, () -> text(d, "pay_card").startsWith("账户余额")));
    }

    @Test
    public void passwordFreeLimitIsSetWithThePassword() throws Exception {
        AppDriver d = atSettings("13800000024");
        // On, at the default limit.
        d.click("setting_free_pwd");
        assertTrue(d.top() instanceof MicroFreePwdActivity);
        assertNull(d.topDialog());
        // Turning the switch on ticks the default limit, 200 per payment, before anything is
        // saved.
        d.click("micro_freepwd_checkbox_img");
        d.settle();
        assertEquals("200元/笔", ticked(d));
        // tv_settings submits the choice, and the password screen has to be passed before the
        // settings screen returns with the new limit.
        d.click("tv_settings");
        d.type("dialog_input_password", "123456");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof PaySettingActivity));
        assertEquals("免密金额：200元/笔", text(d, "setting_free_amount"));
        // The pay code shows the limit in force when it comes back.
        d.back();
        assertTrue(d.screen(), d.waitFor(15000, () -> "免密金额：200元/笔".equals(text(d, "pay_free_amount"))));
        d.click("uptl_text_btn");
        d.click("menu_settings");
        // Another limit.
        d.click("setting_free_amount");
        assertTrue(d.top() instanceof ActivitySelectMicroFreeAmount);
        // The amount row is clicked by its text. Backing out of the list leads to the password
        // screen rather than straight to settings.
        d.click("300元/笔");
        d.back();
        assertTrue(d.screen(), d.top() instanceof ActivityInputPayPassword);
        d.type("dialog_input_password", "123456");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof PaySettingActivity));
        // The server stores "30000" for the 300 chosen, so the stored value is the shown amount
        // times 100.
        assertEquals("30000", AppDriver.server().pay.users.get("13800000024").getString("freePwd"));
        assertEquals("免密金额：300元/笔", text(d, "setting_free_amount"));
        // Off again.
        d.click("setting_free_pwd");
        d.click("micro_freepwd_checkbox_img");
        d.click("tv_settings");
        d.type("dialog_input_password", "123456");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof PaySettingActivity));
        // Switching password-free off stores "0" as the limit.
        assertEquals("0", AppDriver.server().pay.users.get("13800000024").getString("freePwd"));
    }

    @Test
    public void payPasswordChangesAndAWrongOldOneIsRefused() throws Exception {
        AppDriver d = atSettings("13800000025");
        d.click("setting_modify_pwd");
        assertTrue(d.top() instanceof ModifyPayPwdActivity);
        // The new and confirmation fields match, so only the wrong old password "000000" can cause
        // the refusal message.
        d.type("ppplugin_modifypwd_old_edit", "000000");
        d.type("ppplugin_modifypwd_new_edit", "654321");
        d.type("ppplugin_modifypwd_confirm_edit", "654321");
        d.click("ppplugin_modifypwd_btn_confirm");
        assertTrue(d.waitFor(15000, () -> "原支付密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // Only the old-password field is retyped; the new and confirmation fields keep "654321"
        // from the first try.
        d.type("ppplugin_modifypwd_old_edit", "123456");
        d.click("ppplugin_modifypwd_btn_confirm");
        PayServer pay = AppDriver.server().pay;
        assertTrue(d.waitFor(15000, () -> "654321".equals(pay.users.get("13800000025").optString("pwd"))));
    }
}
