/*
 * Walks the payment plug-in's screens from a merchant order to the card, SMS code, password and
 * identity-check screens. It checks both what each screen shows and what the payment server
 * stored. Static helpers bring a fresh driver to a known screen for a given mobile number, and
 * enterCard and smsCode serve as steps inside longer flows. Server settings such as pay_user,
 * pay_status and pay_refuse shape the server's answers; the ones a test needs only briefly are
 * removed in finally blocks.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.chinaums.pppay.ActivityInputPayPassword;
import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.DialogInputPwdActivity;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.IdentityVerifyActivity;
import com.chinaums.pppay.InputCardInfoActivity;
import com.chinaums.pppay.SelectBankCardActivity;
import com.chinaums.pppay.SetPasswordActivity;
import com.chinaums.pppay.VerifySmsCodeActivity;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The payment plug-in's card and password screens, against the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayCardTest {
    /** A new user on the pay code: the entry routes to the card screen. */
    static AppDriver newUserAtAddCard(String mobile) throws Exception {
        AppDriver d = new AppDriver().launch();
        d.pay("direct=1", "merchantId=M1", "merchantUserId=U1", "mobile=" + mobile, "merOrderId=O1", "mode=1", "sign=abc");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof AddCardActivity));
        // Nothing is loading: no dialog covers the card screen.
        assertNull(d.topDialog());
        return d;
    }

    /** From the card screen to the SMS code screen: the card, the ID number and the bank's phone. */
    static void enterCard(AppDriver d, String name, String cardNo, String phone) throws Exception {
        // The name and ID fields are typed into only when enabled, as a known account's screen may
        // lock them with values of its own.
        if (d.find("ppplugin_addcard_savedname_edit").isEnabled()) d.type("ppplugin_addcard_savedname_edit", name);
        d.type("ppplugin_add_cardnum_input", cardNo);
        d.click("ppplugin_add_cardnum_btn_next");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof InputCardInfoActivity));
        if (d.find("ppplugin_input_cardinfo_certid").isEnabled()) d.type("ppplugin_input_cardinfo_certid", "110101199003070011");
        d.type("ppplugin_input_cardinfo_phonenum_edit", phone);
        d.click("ppplugin_verify_input_info_btn_next");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof VerifySmsCodeActivity));
    }

    static String smsCode(String phone) throws Exception {
        // The code the server recorded as sent to this phone, or null if it sent none.
        return AppDriver.server().pay.smsCodes.get(phone);
    }

    @Test
    public void addCardRegistersAndBindsWithAPassword() throws Exception {
        AppDriver d = newUserAtAddCard("13900000010");
        enterCard(d, "张三", "6222021234567890", "13900000010");
        d.type("ppplugin_input_verifycode", smsCode("13900000010"));
        d.click("ppplugin_input_verifycode_btn_next");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof SetPasswordActivity));
        d.type("ppplugin_setpwd_edit", "135790");
        d.type("ppplugin_confirmpwd_edit", "135790");
        d.click("ppplugin_setpwd_btn_next");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity));
        // The server's record of the new user is checked directly: the password that was set and
        // the first bound card.
        JSONObject user = AppDriver.server().pay.users.get("13900000010");
        assertEquals("135790", user.getString("pwd"));
        assertEquals("6222021234567890", user.getJSONArray("cards").getJSONObject(0).getString("bankCardNo"));
    }

    /** A known account on a device it does not trust: the entry asks for the identity check. */
    static AppDriver accountAtIdentityCheck(String mobile) throws Exception {
        // pay_user names the mobile that the server should already know as an account.
        AppDriver.server().settings.put("pay_user", mobile);
        AppDriver d = new AppDriver().launch();
        d.pay("direct=1", "merchantId=M1", "merchantUserId=U1", "mobile=" + mobile, "merOrderId=O1", "sign=abc");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof IdentityVerifyActivity));
        return d;
    }

    @Test
    public void forgottenPasswordIsResetThroughTheCard() throws Exception {
        // The helper leaves the driver on the identity check, where the forgotten-password link
        // starts the card route.
        AppDriver d = accountAtIdentityCheck("13800000011");
        d.click("posplugin_forget_pwd_prompt");
        assertTrue(d.waitFor(15000, () -> d.top() instanceof AddCardActivity));
        // The card screen learns through its pageFrom extra that it was opened for a password
        // reset.
        assertEquals("forgetPwd", d.top().getIntent().getStringExtra("pageFrom"));
        enterCard(d, "测试用户", "6222023800000011", "13800000011");
        d.type("ppplugin_input_verifycode", smsCode("13800000011"));
        d.click("ppplugin_input_verifycode_btn_next");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof SetPasswordActivity));
        d.type("ppplugin_setpwd_edit", "246810");
        d.type("ppplugin_confirmpwd_edit", "246811");
        // Unequal passwords leave the button grey: a tap does nothing and the verification holds.
        assertThrows(IllegalArgumentException.class, () -> d.click("ppplugin_setpwd_btn_next"));
        d.type("ppplugin_confirmpwd_edit", "246810");
        d.click("ppplugin_setpwd_btn_next");
        // Kept in a local so that the wait below can poll the stored password; optString gives ""
        // rather than throwing while the field is absent.
        server.PayServer pay = AppDriver.server().pay;
        assertTrue(d.screen(), d.waitFor(15000, () -> "246810".equals(pay.users.get("13800000011").optString("pwd"))));
        // The card and SMS screens close: the identity check is back, for the new password.
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof IdentityVerifyActivity));
        // No controller left on the driver's stack holds the card screen or the SMS screen.
        assertFalse(d.stack.stream().anyMatch(c -> c.get() instanceof AddCardActivity || c.get() instanceof VerifySmsCodeActivity));
    }

    @Test
    public void forgottenPasswordOfAnAccountToActivateEndsTheQuickPayUnpaid() throws Exception {
        // trustedPayAccount prepares an account whose device is trusted, so the order opens the
        // quick pay dialog directly.
        AppDriver d = AppDriver.trustedPayAccount("13800000018");
        // The same order the entry tests use, built for this mobile.
        d.pay(PayEntryTest.order("13800000018"));
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DialogQuickPayActivity));
        // The password reset of an account to activate (0005), as the card screen is asked for it.
        d.start(AddCardActivity.class.getName(), new String[]{"pageFrom=forgetPwd", "statusCode=0005"});
        enterCard(d, "测试用户", "6222023800000018", "13800000018");
        d.type("ppplugin_input_verifycode", smsCode("13800000018"));
        d.click("ppplugin_input_verifycode_btn_next");
        // The server's answer for a payment is unpaid: the quick pay goes on, nothing is reported paid.
        java.util.List<String> log = AppDriver.server().log;
        // Waits for a logged request of that message type before it checks the screen.
        assertTrue(d.waitFor(15000, () -> log.stream().anyMatch(l -> l.contains("71000684"))));
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DialogQuickPayActivity));
        assertTrue(d.payResults.isEmpty());
    }

    @Test
    public void accountActivationSetsThePayPassword() throws Exception {
        AppDriver.server().settings.put("pay_user", "13800000019");
        // pay_status is cleared in the finally block right after the entry has routed to the
        // password screen, before the password is set.
        AppDriver.server().settings.put("pay_status", "0007");
        AppDriver d = new AppDriver().launch();
        try {
            d.pay("direct=1", "merchantId=M1", "merchantUserId=U1", "mobile=13800000019", "merOrderId=O1", "mode=1", "sign=abc");
            // For this status the route goes straight to setting a password, with no card or SMS
            // screens.
            assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof SetPasswordActivity));
        } finally {
            AppDriver.server().settings.remove("pay_status");
        }
        d.type("ppplugin_setpwd_edit", "975310");
        d.type("ppplugin_confirmpwd_edit", "975310");
        d.click("ppplugin_setpwd_btn_next");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity));
        // The password is stored on the server under the activated account.
        assertEquals("975310", AppDriver.server().pay.users.get("13800000019").getString("pwd"));
        // The account's card, with its bank.
        assertEquals(d.screen(), "工商银行 (0019)", PaySettingsTest.text(d, "pay_card"));
    }

    @Test
    public void identityCheckOnAnNfcPayDeviceTrustsItForThisPayOnly() throws Exception {
        AppDriver d = accountAtIdentityCheck("13800000017");
        // The device gets the NFC host card emulation feature before the check is submitted.
        org.robolectric.Shadows.shadowOf(d.app().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        d.type("posplugin_smsverify_input", smsCode("13800000017"));
        d.type("posplugin_password_input", "123456");
        // The server refuses to drop the trust for this pay: the page says so once and stays for another try.
        AppDriver.server().settings.put("pay_refuse", "79901186");
        java.util.List<String> log = AppDriver.server().log;
        try {
            d.click("posplugin_id_verify_btn_next");
            assertTrue(d.waitFor(15000, () -> "系统繁忙".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            // The extra second gives a retry time to show up in the log; the count must still be
            // exactly one request of that type.
            d.wait(1000);
            assertEquals(1, log.stream().filter(l -> l.contains("\"msgType\":\"79901186\"")).count());
            assertTrue(d.top() instanceof IdentityVerifyActivity);
        } finally {
            AppDriver.server().settings.remove("pay_refuse");
        }
        // With the refusal removed, the same tap succeeds, and the account ends up with no trusted
        // devices.
        d.click("posplugin_id_verify_btn_next");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity));
        assertEquals(0, AppDriver.server().pay.users.get("13800000017").getJSONArray("devices").length());
    }

    @Test
    public void identityCheckTrustsTheDeviceAndRefusesAWrongPasswordOrCode() throws Exception {
        AppDriver d = accountAtIdentityCheck("13800000012");
        // Read once, then reused for the wrong-password try and for the final successful one.
        String code = smsCode("13800000012");
        // A wrong password, then a wrong code: the server refuses, the screen says so.
        d.type("posplugin_smsverify_input", code);
        d.type("posplugin_password_input", "000000");
        d.click("posplugin_id_verify_btn_next");
        assertTrue(d.waitFor(15000, () -> "支付密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // Picks a code that cannot be the right one: if the sent code is 111111 it types 222222,
        // otherwise 111111.
        d.type("posplugin_smsverify_input", code.equals("111111") ? "222222" : "111111");
        d.type("posplugin_password_input", "123456");
        d.click("posplugin_id_verify_btn_next");
        assertTrue(d.waitFor(15000, () -> "短信验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // After both refusals the identity check is still on top.
        assertTrue(d.top() instanceof IdentityVerifyActivity);
        // Then the right ones: the device is trusted; the pay code moves to it from the other device.
        d.type("posplugin_smsverify_input", code);
        d.type("posplugin_password_input", "123456");
        d.click("posplugin_id_verify_btn_next");
        // Success shows an alert first; tapping its 确定 button leads on to the pay code.
        assertTrue(d.waitFor(15000, () -> d.alertShown()));
        d.click("确定");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity));
        // Exactly one trusted device is stored for the account afterwards.
        assertEquals(1, AppDriver.server().pay.users.get("13800000012").getJSONArray("devices").length());
    }

    /** A trusted account on the pay code: its card and the password come first. */
    static AppDriver accountAtPasswordDialog(String mobile) throws Exception {
        AppDriver d = AppDriver.trustedPayAccount(mobile);
        d.pay("direct=1", "merchantId=M1", "merchantUserId=U1", "mobile=" + mobile, "merOrderId=O1", "sign=abc");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DialogInputPwdActivity));
        return d;
    }

    @Test
    public void payCodeNeedsTheRightPassword() throws Exception {
        AppDriver d = accountAtPasswordDialog("13800000013");
        // Confirming on the pay dialog opens the password entry at once, without a wait.
        d.click("dialog_pay_confirm");
        assertTrue(d.top() instanceof ActivityInputPayPassword);
        // No button is tapped after typing; the server's answer is expected from the typed digits
        // alone.
        d.type("dialog_input_password", "000000");
        assertTrue(d.waitFor(15000, () -> "支付密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        d.type("dialog_input_password", "123456");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity));
        // The pay code screen receives a non-empty payToken extra.
        assertFalse(d.top().getIntent().getStringExtra("payToken").isEmpty());
    }

    @Test
    public void cardListChoosesRefreshesAndUnbinds() throws Exception {
        AppDriver d = accountAtPasswordDialog("13800000014");
        d.click("dialog_pay_card");
        assertTrue(d.waitFor(15000, () -> d.top() instanceof SelectBankCardActivity));
        // The list again, with the password.
        java.util.List<String> log = AppDriver.server().log;
        // Counts the logged card-list requests that contain acctCipher; the refresh must add
        // exactly one.
        long lists = log.stream().filter(l -> l.contains("71000683") && l.contains("acctCipher")).count();
        d.click("ppplugin_update_cardlist");
        // The refresh asks for the password before it fetches the list again.
        d.type("dialog_input_password", "123456");
        assertTrue(d.waitFor(15000, () -> log.stream().filter(l -> l.contains("71000683") && l.contains("acctCipher")).count() == lists + 1));
        assertTrue(d.waitFor(15000, () -> d.top() instanceof SelectBankCardActivity));
        // Unbind the card: a long press, then the password.
        assertTrue(d.waitFor(15000, () -> d.topDialog() == null));
        d.longClick("工商银行储蓄卡(0014)");
        d.click("确定");
        // Unbinding asks for the password as well.
        d.type("dialog_input_password", "123456");
        server.PayServer pay = AppDriver.server().pay;
        // Polls the server until the account has no cards left.
        assertTrue(d.screen(), d.waitFor(15000, () -> pay.users.get("13800000014").optJSONArray("cards").length() == 0));
        // The balance is chosen and goes back to the password dialog.
        assertTrue(d.waitFor(15000, () -> d.top() instanceof SelectBankCardActivity));
        // With no card left, the balance row is tapped.
        d.click("账户余额");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DialogInputPwdActivity));
        // The dialog's card line now starts with the balance label.
        assertTrue(((android.widget.TextView) d.find("dialog_pay_card")).getText().toString().startsWith("账户余额"));
    }

    @Test
    public void payCodeShowsTheChosenCardWithItsBank() throws Exception {
        // The account is prepared first, so that its stored user record can get a second card
        // before the pay starts.
        AppDriver.trustedPayAccount("13800000016");
        JSONObject user = AppDriver.server().pay.users.get("13800000016");
        // The first card is copied through toString and parsed again, so the new entry is a
        // separate object; four fields are changed and the copy is appended as a second card.
        user.getJSONArray("cards").put(new JSONObject(user.getJSONArray("cards").getJSONObject(0).toString())
                .put("bankCardNo", "6228480000000123").put("bankName", "农业银行").put("bankCode", "06228").put("obfuscatedId", "C9"));
        AppDriver d = accountAtPasswordDialog("13800000016");
        d.click("dialog_pay_card");
        assertTrue(d.waitFor(15000, () -> d.top() instanceof SelectBankCardActivity));
        // The row label ends with the last four digits of the card number: 6228480000000123 gives
        // (0123).
        d.click("农业银行储蓄卡(0123)");
        assertTrue(d.waitFor(15000, () -> d.top() instanceof DialogInputPwdActivity));
        d.click("dialog_pay_confirm");
        d.type("dialog_input_password", "123456");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DisplayViewPayActivity));
        // The pay code shows the chosen card's bank and the same four digits.
        assertEquals("农业银行 (0123)", ((android.widget.TextView) d.find("pay_card")).getText().toString());
    }

    @Test
    public void quickPayShowsTheDiscounts() throws Exception {
        // 200 in the setting appears as 2.00 on the card list, one hundredth of the value.
        AppDriver.server().settings.put("pay_discount", "200");
        AppDriver d = AppDriver.trustedPayAccount("13800000015");
        try {
            d.pay(PayEntryTest.order("13800000015"));
            assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DialogQuickPayActivity));
            d.click("dialog_pay_card");
            assertTrue(d.waitFor(15000, () -> d.top() instanceof SelectBankCardActivity));
            // The text is polled rather than checked only once.
            assertTrue(d.screen(), d.waitFor(15000, () -> d.screen().contains("优惠2.00元")));
        } finally {
            AppDriver.server().settings.remove("pay_discount");
        }
    }
}
