/*
 * Drives the login SDK's account dialogs through AppDriver under Robolectric, against the server
 * that AppDriver.server() starts. Each step checks the dialog or view on top, the latest toast,
 * and state left on the server, in the "deepsea" preferences or in the user database. Every test
 * launches the app anew. Server settings switch behaviour per test and are cleared after each one,
 * but accounts and SMS codes stay on the shared server, so tests build fresh names and phone
 * numbers from System.nanoTime.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.login.LoginDialog;
import com.dornebex.login.QuickLoginDialog;
import com.dornebex.usercenter.BandPhoneDialog;
import com.dornebex.usercenter.FindPwdDialog;
import com.dornebex.usercenter.ModifyPwdDialog;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.UserDbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.ui.register.PhoneRegisterDialog;

/** The login SDK's account screens against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Settings such as "under_age" or "phone_register" would otherwise leak into later tests,
     * because one server serves the whole JVM.
     */
    @After
    public void clearSettings() throws Exception {
        AppDriver.server().settings.clear();
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /**
     * True once the latest toast equals the text within 3 s. Only the latest toast counts, so a
     * matching toast that was already replaced is missed.
     */
    private static boolean toast(AppDriver d, String text) throws Exception {
        return d.waitFor(3000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountLoginWithSavedAccountsAndUnderAgeNotice() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        String name = d.loginNewAccount();
        // A login must leave the name in preferences and a row in the local user table.
        assertEquals(name, d.app().getSharedPreferences("deepsea", 0).getString("username", ""));
        assertTrue(new UserDbHelper(d.app()).getReadableDatabase().rawQuery("select * from user where name = ?", new String[]{name}).moveToFirst());
        // From here on the server marks this account as under age, so the next login must show the
        // notice toast and still succeed.
        AppDriver.server().settings.put("under_age", name);
        d.js("logout", null);
        d.js("login", null);
        assertTrue(d.topDialog() instanceof QuickLoginDialog);
        d.click("tv_swtich_user");
        assertTrue(d.topDialog() instanceof LoginDialog);
        // The field is emptied so that the name read back afterwards can only come from the
        // saved-account list.
        d.type("user_edit", "");
        d.click("down_btn");
        d.click(name);
        assertEquals(name, text(d, "user_edit"));
        d.click("down_btn1");
        // After the tap on down_btn1, the password field must use HideReturnsTransformationMethod,
        // which shows its text.
        assertTrue(((EditText) d.find("pwd_edit")).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        d.click("enter_btn");
        assertTrue(toast(d, "您是未成年人，游戏时间受限"));
        assertTrue(d.waitFor(2000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
    }

    @Test
    public void emptyAccountIsCaughtBeforeAnyRequest() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        // The request count must be the same before and after the tap, so the empty-field check
        // runs on the device without reaching the server.
        int requests = AppDriver.server.log.size();
        d.click("enter_btn");
        assertTrue(toast(d, "账号或密码不能为空"));
        assertEquals(requests, AppDriver.server.log.size());
    }

    @Test
    public void phoneRegistrationThenLogin() throws Exception {
        AppDriver.server().settings.put("phone_register", "true");
        AppDriver d = new AppDriver().launchToGame();
        d.js("login", null);
        assertEquals("手机注册", text(d, "reg_btn"));
        d.click("reg_btn");
        assertTrue(d.topDialog() instanceof PhoneRegisterDialog);
        // "139" followed by nanoTime modulo 10^8, e.g. 12345678 gives 13912345678; a smaller
        // remainder gives a shorter number.
        String phone = "139" + System.nanoTime() % 100000000;
        d.type("et_phone", phone);
        d.click("bt_get_code");
        assertTrue(d.waitFor(2000, () -> AppDriver.server.smsCodes.containsKey(phone)));
        // Types a code sure to differ from the one issued ("111111" when the server sent "000000",
        // else "000000"), so the first attempt must fail with the wrong-code toast.
        d.type("et_code", "000000".equals(AppDriver.server.smsCodes.get(phone)) ? "111111" : "000000");
        d.type("et_pwd", "secret1");
        d.click("bt_register");
        assertTrue(toast(d, "验证码错误"));
        // A fresh code is requested and then read back from the server's record for this phone.
        d.click("bt_get_code");
        assertTrue(d.waitFor(2000, () -> AppDriver.server.smsCodes.containsKey(phone)));
        d.type("et_code", AppDriver.server.smsCodes.get(phone));
        d.click("bt_register");
        // A successful registration must return to the login dialog with the phone filled in as
        // the account.
        assertTrue(d.waitFor(2000, () -> d.topDialog() instanceof LoginDialog));
        assertEquals(phone, text(d, "user_edit"));
        d.click("enter_btn");
        assertTrue(d.waitFor(2000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
    }

    @Test
    public void quickLoginLogsInAfterItsDelay() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        d.loginNewAccount();
        d.js("logout", null);
        // Clearing the page calls makes sure the login result checked below comes from this quick
        // login, not from loginNewAccount.
        d.pageCalls.clear();
        d.js("login", null);
        assertTrue(d.topDialog() instanceof QuickLoginDialog);
        // No tap is made: the quick-login dialog must complete the login on its own within 4 s.
        assertTrue(d.waitFor(4000, () -> d.lastPageCall().startsWith("onSdkLoginCallback(true")));
    }

    @Test
    public void findPasswordRepliesGetTheirMessages() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        String name = d.loginNewAccount();
        // The server account gets a phone and an email, so both recovery routes have something to
        // match.
        AppDriver.server.accounts.get(name).put("phone", "13900000001").put("email", "a@b.c");
        d.js("login", null);
        d.click("tv_swtich_user");
        d.click("forget_text");
        assertTrue(d.topDialog() instanceof FindPwdDialog);
        // Each row is account, phone-or-email input and expected toast: matching email, matching
        // phone, unknown account, input that is neither, wrong email, wrong phone.
        String[][] cases = {{name, "a@b.c", "新密码已发送到您的邮箱"}, {name, "13900000001", "新密码已发送到您的手机"},
                {"nobody", "13900000001", "找回密码失败"}, {name, "abc", "参数错误"},
                {name, "x@y.z", "邮箱与账号不匹配"}, {name, "13900000002", "手机号与账号不匹配"}};
        for (String[] c : cases) {
            // If the previous row left the recovery dialog, it is reopened before the next row.
            if (!(d.topDialog() instanceof FindPwdDialog)) d.click("forget_text");
            d.type("usercenter_account_edit", c[0]);
            d.type("confirm_pwd_edit", c[1]);
            d.click("usercenter_commit");
            // The input is the assertion message, so a failure names its row.
            assertTrue(c[1], toast(d, c[2]));
        }
    }

    @Test
    public void modifyPasswordChecksAndSavesTheNewOne() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        String name = d.loginNewAccount();
        d.js("login", null);
        d.click("tv_swtich_user");
        d.click("usercenter_btn");
        assertTrue(d.topDialog() instanceof ModifyPwdDialog);
        // Rows are old, new and confirm password with the expected toast: a 5-character new
        // password outside 6 to 15, a mismatched confirmation, a wrong old password, then a valid
        // change.
        String[][] cases = {{"secret1", "12345", "12345", "密码长度须为6-15位"}, {"secret1", "newpass1", "newpass2", "两次输入的密码不一致"},
                {"wrong99", "newpass1", "newpass1", "原密码错误"}, {"secret1", "newpass1", "newpass1", "密码修改成功"}};
        for (String[] c : cases) {
            d.type("old_pwd_edit", c[0]);
            d.type("new_pwd_edit", c[1]);
            d.type("confirm_pwd_edit", c[2]);
            d.click("usercenter_commit");
            assertTrue(c[3], toast(d, c[3]));
        }
        // After the valid change, the new password must be stored both on the server and in the
        // local preferences.
        assertEquals("newpass1", AppDriver.server.accounts.get(name).getString("pwd"));
        assertEquals("newpass1", d.app().getSharedPreferences("deepsea", 0).getString("password", ""));
    }

    @Test
    public void floatingBallPageBindsPhoneAndEmailAndShowsUserInfo() throws Exception {
        AppDriver d = new AppDriver().launchToGame();
        String name = d.loginNewAccount();
        d.click("sh_float_ball");
        assertTrue(d.top() instanceof com.dornebex.usercenter.FloatH5Activity);
        // The floating page is driven through its JavaScript bridge: a plain string passes one
        // argument, and a JSON array passes one argument per element, as AppDriver.js splits it.
        d.js("switchSHAnyView", "BandPhoneView");
        assertTrue(d.waitFor(1000, () -> d.topDialog() instanceof BandPhoneDialog));
        d.type("et_value", "13700000007");
        d.click("bt_get_code");
        assertTrue(d.waitFor(2000, () -> AppDriver.server.smsCodes.containsKey("13700000007")));
        d.type("et_code", AppDriver.server.smsCodes.get("13700000007"));
        d.click("usercenter_commit");
        assertTrue(toast(d, "操作成功"));
        assertEquals("13700000007", AppDriver.server.accounts.get(name).getString("phone"));

        d.click("sh_float_ball");
        d.js("switchSHAnyView", "[\"BandEmailView\",\"1\"]");
        d.type("et_value", "me@game.cn");
        d.click("usercenter_commit");
        assertTrue(d.waitFor(2000, () -> "me@game.cn".equals(AppDriver.server.accounts.get(name).optString("email"))));
        // Closes the floating page, so the next tap on the ball opens it afresh.
        d.js("closeFloatH5Activity", null);

        d.click("sh_float_ball");
        d.js("switchSHAnyView", "UnBandEmailView");
        d.type("et_value", "me@game.cn");
        d.click("usercenter_commit");
        // Unbinding with the bound email must leave the server account's email empty.
        assertTrue(d.waitFor(2000, () -> AppDriver.server.accounts.get(name).optString("email").isEmpty()));

        d.click("sh_float_ball");
        d.js("switchSHAnyView", "UserInfoView");
        // The user info text must begin with the name, then the bound phone on the next line.
        assertTrue(d.waitFor(2000, () -> text(d, "tv_lb_content").startsWith(name + "\n13700000007")));
        d.click("bt_back");

        d.click("sh_float_ball");
        d.js("switchSHLoginView", null);
        assertTrue(d.topDialog() instanceof LoginDialog);
    }

    @Test
    public void userCentreNoticeAndQqLink() throws Exception {
        // The notice's title and content come from server settings, so the notice dialog must
        // follow the privacy consent.
        AppDriver.server().settings.put("lb_title", "公告");
        AppDriver.server().settings.put("lb_content", "维护通知");
        AppDriver d = new AppDriver().launch();
        d.waitFor(3000, () -> d.topDialog() instanceof com.dornebex.sdk.dialog.PrivacyDialog);
        d.click("bt_agree");
        assertTrue(d.waitFor(3000, () -> d.topDialog() instanceof com.dornebex.usercenter.NoticeDialog));
        assertEquals("维护通知", text(d, "tv_lb_content"));
        d.click("iv_close");
        // Waits up to 5 s for every dialog to close; the result is not asserted.
        d.waitFor(5000, () -> d.topDialog() == null);
        d.loginNewAccount();
        // A long press on the ball while logged in must show a message dialog, and its "确定" button
        // is tapped by its text.
        d.longClick("sh_float_ball");
        assertEquals("账号已登录", text(d, "message"));
        d.click("确定");
        d.js("showCustomerService", null);
        // With no QQ package installed, the customer-service QQ tap must only show a toast.
        d.click("tv_kf_QQ");
        assertTrue(toast(d, "未安装QQ"));
        // Once a package named com.tencent.mobileqq is registered in Robolectric's package
        // manager, the same tap must send a view intent out of the app whose data contains
        // "uin=10001".
        org.robolectric.Shadows.shadowOf(d.app().getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = "com.tencent.mobileqq";
        }});
        d.click("tv_kf_QQ");
        assertTrue(d.systemIntent(android.content.Intent.ACTION_VIEW).getDataString().contains("uin=10001"));
    }
}
