/*
 * Exercises the pay plug-in's scan-code pay, quick pay, unified pay, NFC card service, seed
 * renewal and update check by driving the app through AppDriver against a local server whose
 * behaviour each test switches through the shared settings map. Orders are built with
 * PayEntryTest.order. The quick-pay PIN and pay-code screens are reached through shared helpers:
 * atQuickPayPin here and PaySettingsTest.atPayCode. Tests then check the top activity, the latest
 * toast, the merchant's result text, local stores, or the server's request log and stored orders.
 */
package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.RiskVerifyActivity;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.QuickPayInputPasswordActivity;
import com.chinaums.pppay.service.DownloadService;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The payment plug-in's scan-code pay, quick pay, unified pay, NFC card service and update. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {
    /**
     * Runs after every test, including a failing one, but removes only these three keys, so any
     * other key a test puts into the shared settings has to be removed by that test itself.
     */
    @After
    public void clearSettings() throws Exception {
        for (String k : new String[]{"pay_risk", "pay_version", "pay_status"}) AppDriver.server().settings.remove(k);
    }

    @Test
    public void scanCodePayChecksTheOrderAndRoutes() throws Exception {
        AppDriver d = new AppDriver().launch();
        // Streams the key=value pairs and drops only the one starting with "sign=", so the
        // scan-code order reaches the plug-in complete except for its signature; "scan=1" sits
        // after the mobile pair that order appends.
        String[] noSign = java.util.Arrays.stream(PayEntryTest.order("13900000031", "scan=1")).filter(kv -> !kv.startsWith("sign=")).toArray(String[]::new);
        MerchantExample merchant = d.pay(noSign);
        // Without the signature the pay is expected to end with errCode 2000 and the
        // parameter-error text in the merchant's result view.
        assertTrue(d.waitFor(15000, () -> merchant.result.getText().toString().contains("errCode=2000, errInfo=参数错误")));
        // The same order with its signature gets past that check and should land on the card
        // screen in registration mode, read from the pageFrom extra.
        d.pay(PayEntryTest.order("13900000031", "scan=1"));
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof AddCardActivity));
        assertEquals("registerOrRealName", d.top().getIntent().getStringExtra("pageFrom"));
    }

    @Test
    public void scanCodePayEndsOnALoginWithoutTheAccountAndAsksForANetwork() throws Exception {
        AppDriver d = new AppDriver().launch();
        // A login that answers 0003 without the account's information ends the pay with the error.
        AppDriver.server().settings.put("pay_status", "0003");
        MerchantExample merchant = d.pay(PayEntryTest.order("13900000037", "scan=1"));
        assertTrue(d.waitFor(15000, () -> merchant.result.getText().toString().contains("errCode=2000, errInfo=服务器返回数据为空")));
        // Offline, a pay code (mode 1) asks for a network.
        shadowOf((android.net.ConnectivityManager) d.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The order now carries "mode=2" from ORDER and a later "mode=1"; the test expects the
        // pay-code prompt asking for a network, so the later pair is the one that counts.
        d.pay(PayEntryTest.order("13900000037", "scan=1", "mode=1"));
        assertTrue(d.screen(), d.waitFor(15000, () -> d.screen().contains("首次使用请连接网络")));
    }

    /** A trusted account's quick pay (mode 2): the card and amount, then the PIN. */
    static AppDriver atQuickPayPin(String mobile) throws Exception {
        AppDriver d = AppDriver.trustedPayAccount(mobile);
        d.pay(PayEntryTest.order(mobile));
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof DialogQuickPayActivity));
        // The strings given to click are view id names here and button texts elsewhere (for
        // example "重新输入"). The PIN screen is checked right after the click, with no wait.
        d.click("dialog_pay_confirm");
        assertTrue(d.top() instanceof QuickPayInputPasswordActivity);
        return d;
    }

    @Test
    public void quickPayWithThePinEndsUnpaid() throws Exception {
        AppDriver d = atQuickPayPin("13800000032");
        // A wrong PIN first: the wrong-password message has to appear before the retry button is
        // clicked and "123456", the PIN accepted throughout these tests, is typed.
        d.type("dialog_input_password", "000000");
        assertTrue(d.waitFor(15000, () -> d.screen().contains("支付密码错误")));
        d.click("重新输入");
        d.type("dialog_input_password", "123456");
        // Even with the right PIN the pay stops at settlement, so the toast reports it unfinished
        // and the server keeps order O1, the merOrderId from PayEntryTest.ORDER, in state
        // "unpaid".
        assertTrue(d.waitFor(15000, () -> "支付未完成：结算服务不可用".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals("unpaid", AppDriver.server().pay.orders.get("O1").getString("state"));
    }

    @Test
    public void riskCheckAsksForAnSmsCode() throws Exception {
        // Set before atQuickPayPin so the risk flag is already in force when the account and the
        // pay are set up.
        AppDriver.server().settings.put("pay_risk", "1");
        AppDriver d = atQuickPayPin("13800000033");
        d.type("dialog_input_password", "123456");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof RiskVerifyActivity));
        assertTrue(d.waitFor(15000, () -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The SMS code is looked up through PayCardTest.smsCode for the same mobile that reached
        // the PIN screen.
        d.type("risk_sms_input", PayCardTest.smsCode("13800000033"));
        d.click("risk_confirm");
        // Once the SMS step passes, the pay ends at settlement just as it does without the risk
        // check.
        assertTrue(d.waitFor(15000, () -> "支付未完成：结算服务不可用".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void unifiedPayGoesByChannel() throws Exception {
        AppDriver d = new AppDriver().launch();
        d.waitFor(15000, () -> d.top() instanceof com.valnetro.mark.gameactivity.GameActivity);
        List<String> results = new ArrayList<>();
        // The plug-in is taken for the current top activity. The listener appends one "code info"
        // string per result in arrival order, so the index into results counts the results
        // received so far.
        UnifyPayPlugin plugin = UnifyPayPlugin.getInstance(d.top()).setListener((code, info) -> results.add(code + " " + info));
        // 03: quick pay in this process; back cancels it.
        UnifyPayRequest quick = new UnifyPayRequest();
        quick.payChannel = "03";
        // All fields are JSON strings. orderId and signType are present but empty.
        quick.payData = "{\"merchantId\":\"M1\",\"merchantUserId\":\"U1\",\"merOrderId\":\"O9\",\"amount\":\"100\",\"mobile\":\"13900000034\","
                + "\"sign\":\"s\",\"mode\":\"2\",\"notifyUrl\":\"n\",\"orderId\":\"\",\"signType\":\"\"}";
        plugin.sendPayRequest(quick);
        d.settle();
        assertTrue(d.waitFor(15000, () -> d.top() instanceof com.chinaums.pppay.WelcomeActivity));
        d.back();
        assertTrue(d.waitFor(15000, () -> results.size() == 1));
        // Back on the welcome screen is expected to end the channel-03 pay as a cancel, which the
        // listener records as the first result.
        assertTrue(results.get(0), results.get(0).startsWith("cancel "));
        // 01: WeChat answers through WXEntryActivity; a cancelled mini program has no extMsg.
        WXLaunchMiniProgram.Resp cancelled = new WXLaunchMiniProgram.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The response goes straight to the plug-in's WX listener with the app context. A
        // user-cancel error code with no extMsg has to come out as code 1000.
        plugin.getWXListener().onResponse(d.app(), cancelled);
        assertTrue(results.get(1), results.get(1).startsWith("1000 "));
    }

    @Test
    public void nfcCardServiceAnswersThePos() throws Exception {
        // The pay code's card is on the phone first.
        AppDriver d = PaySettingsTest.atPayCode("13800000035");
        // Each entry of talk is checked as text whose end is the card service's answer, written
        // after "-> ". Entries are read in the order the exchange produced them, from index 0 to
        // 5.
        List<String> talk = d.pos("80CA9F7F00");
        assertTrue(talk.toString(), talk.get(0).endsWith("-> 9000"));
        assertTrue(talk.get(1).matches("00840000 -> [0-9A-F]{16}9000"));
        assertTrue(talk.get(2).endsWith("-> 9000"));
        // The fourth answer has to carry the hex form, from AppDriver.hex, of the posInfo
        // command's JSON bytes.
        assertTrue(talk.get(3).endsWith("9000") && talk.get(3).contains(AppDriver.hex("{\"cmd\":\"posInfo\"}".getBytes())));
        assertTrue(talk.get(4).endsWith("-> 9001"));
        assertTrue(FreePasswordStore.getPayInfoJson(d.app()).contains("\"payAmount\":\"100\""));
        // A command it does not know.
        assertTrue(talk.get(5).endsWith("-> 0000"));
    }

    @Test
    public void overdueCardIsRenewedWithThePassword() throws Exception {
        AppDriver d = PaySettingsTest.atPayCode("13800000036");
        // As the NFC card service starts it for a card too old to pay offline.
        d.start(com.chinaums.pppay.SeedDueIdentifyActivity.class.getName(), new String[0]);
        assertTrue(d.top() instanceof com.chinaums.pppay.ActivityInputPayPassword);
        d.type("dialog_input_password", "123456");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.screen().contains("付款码更新成功")));
        assertEquals("付款码更新成功", PaySettingsTest.text(d, "plain_content"));
        // The request log must hold a request carrying 71000683 that also asks for a new seed with
        // isNeedSeed "1".
        assertTrue(AppDriver.server().log.stream().anyMatch(l -> l.contains("71000683") && l.contains("\"isNeedSeed\":\"1\"")));
        // The renewed card is stored locally with cardNum "0036", the last four digits of the
        // mobile 13800000036 used here.
        assertTrue(FreePasswordStore.getBindCardList(d.app()).contains("\"cardNum\":\"0036\""));
    }

    @Test
    public void downloadServiceFetchesANewerPlugin() throws Exception {
        // With pay_version "2" the server reports a newer plug-in, so DownloadService should start
        // a download.
        AppDriver.server().settings.put("pay_version", "2");
        AppDriver d = new AppDriver().launch();
        d.start(DownloadService.class.getName(), new String[0]);
        DownloadManager downloads = (DownloadManager) d.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must reach the download manager, counted through its Robolectric
        // shadow.
        assertTrue(d.waitFor(15000, () -> shadowOf(downloads).getRequestCount() == 1));
        assertEquals("http://127.0.0.1:28417/pppay/plugin.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
