package com.bzzj.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.IdentityVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment plug-in's entry: a merchant app's order through QuickPayService, and the result back. */
@RunWith(RobolectricTestRunner.class)
public class PayEntryTest {
    static final String[] ORDER = {"merchantId=M1", "merchantUserId=U1", "merOrderId=O1", "amount=100", "mode=2",
            "notifyUrl=http://127.0.0.1/n", "sign=abc"};

    static String[] order(String mobile, String... more) {
        String[] all = java.util.Arrays.copyOf(ORDER, ORDER.length + 1 + more.length);
        all[ORDER.length] = "mobile=" + mobile;
        System.arraycopy(more, 0, all, ORDER.length + 1, more.length);
        return all;
    }

    private static long requests(String msgType) throws Exception {
        return AppDriver.server().log.stream().filter(l -> l.contains("\"msgType\":\"" + msgType + "\"")).count();
    }

    @Test
    public void tokenLoginRoutesOnStatusCode() throws Exception {
        AppDriver d = new AppDriver().launch();
        long logins = requests("TokenLogin");
        // Unknown to the server (0002): register with a card, also when the reply has no feature settings.
        AppDriver.server().settings.put("pay_offline", "none");
        try {
            d.pay(order("13900000002"));
            assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof AddCardActivity));
        } finally {
            AppDriver.server().settings.remove("pay_offline");
        }
        assertEquals("registerOrRealName", d.top().getIntent().getStringExtra("pageFrom"));
        assertEquals("0002", d.top().getIntent().getStringExtra("statusCode"));
        // One timestamp and one login, although the update check also asks for the timestamp.
        assertEquals(logins + 1, requests("TokenLogin"));

        // An account on a device it does not trust yet (0001): identity check.
        AppDriver.server().settings.put("pay_user", "13800000003");
        d.pay(order("13800000003"));
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() instanceof IdentityVerifyActivity));
        assertEquals("0001", d.top().getIntent().getStringExtra("statusCode"));
    }

    @Test
    public void orderWithAKeyMissingEndsWithItsError() throws Exception {
        AppDriver d = new AppDriver().launch();
        long logins = requests("TokenLogin");
        String[] noSign = java.util.Arrays.stream(order("13900000005")).filter(kv -> !kv.startsWith("sign=")).toArray(String[]::new);
        MerchantExample merchant = d.pay(noSign);
        assertEquals(1, d.payResults.size());
        assertEquals("fail", d.payResults.get(0).getString("resultStatus"));
        assertTrue(merchant.result.getText().toString().contains("resultStatus=fail"));
        assertEquals(logins, requests("TokenLogin"));
    }

    @Test
    public void resultGoesBackToTheCaller() throws Exception {
        AppDriver d = new AppDriver().launch();
        // Quick pay (mode 2): back is a cancel, to the merchant's listener.
        d.waitFor(15000, () -> d.top() instanceof com.valnetro.mark.gameactivity.GameActivity);
        d.start(MerchantExample.class.getName(), order("13900000006"));
        d.back();
        assertEquals("cancel", d.payResults.get(0).getString("resultStatus"));

        // An error ends the flow once.
        AppDriver.server().settings.put("pay_status", "0008");
        try {
            d.pay(order("13900000006"));
            assertTrue(d.waitFor(15000, () -> d.alertShown()));
            d.click("确定");
            d.wait(300);
            assertEquals(2, d.payResults.size());
            assertEquals("2000", d.payResults.get(1).getString("resultStatus"));
        } finally {
            AppDriver.server().settings.remove("pay_status");
        }

        // The pay code (mode 1) answers with the activity's result.
        MerchantExample merchant = d.pay("direct=1", "merchantId=M1", "merchantUserId=U1", "mobile=13900000006", "merOrderId=O6", "mode=1", "sign=abc");
        assertTrue(d.waitFor(15000, () -> d.top() instanceof AddCardActivity));
        // Later screens relay their result through the "qmfPayResult" broadcast. The first back closes
        // the card screen's loading dialog.
        d.back();
        d.back();
        assertTrue(d.waitFor(15000, () -> d.alertShown()));
        d.click("确定");
        assertTrue(d.screen(), d.waitFor(15000, () -> d.top() == merchant));
        assertTrue(merchant.result.getText().toString(), merchant.result.getText().toString().startsWith("onActivityResult " + Activity.RESULT_OK));
        assertTrue(merchant.result.getText().toString().contains("errCode=1000"));
    }
}
