/*
 * Shows the risk prompt with the masked mobile number, asks for an SMS code as soon as the screen
 * opens, and asks again on each tap of the code button. On confirm, it sends the quick payment
 * again with the typed code. Both requests read the payer from the static UserBasicInfo, so that
 * must be filled before this screen starts. The order, keyId and password come from the launching
 * intent's extras. onCreate must assign codeInput and codeButton before its closing sendCode call,
 * which uses both.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetIdVerifySmsCodeAction;
import com.chinaums.pppay.net.action.RemoteQuickPayAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.TimerButton;

/**
 * A payment the server holds for a risk check: an SMS code to the payer, then the payment again with
 * it ("extra_args", keyId and the enciphered password). A completed payment answers 100.
 */
public class RiskVerifyActivity extends BasicActivity {
    /**
     * Holds the typed SMS code; pay() reads it once for the length check and again as authCode.
     */
    private EditText codeInput;
    private TimerButton codeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_verify);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.risk_block_title);
        ((TextView) findViewById(R.id.risk_prompt)).setText(getString(R.string.pppay_risk_prompt, Common.changePhoneNumber(UserBasicInfo.MOBILE)));
        codeInput = findViewById(R.id.risk_sms_input);
        codeButton = findViewById(R.id.risk_get_code);
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.risk_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // Asks for the first code without a tap; a later tap on the code button sends another
        // request.
        sendCode();
    }

    private void sendCode() {
        GetIdVerifySmsCodeAction.Request r = new GetIdVerifySmsCodeAction.Request();
        r.mobileNo = UserBasicInfo.MOBILE;
        r.smsServiceId = GetIdVerifySmsCodeAction.Request.SMS_SERVICE_1;
        // Called before the request is sent and whatever its outcome, with 60 as the count and the
        // input field passed in.
        codeButton.resetTime(this, 60, codeInput, null);
        // false: no shared loading dialog for the code request; a failure falls to NetCallback's
        // default toast.
        NetManager.sendRequest(this, r, NetManager.TIMEOUT.SLOW, GetIdVerifySmsCodeAction.Response.class, false, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                DialogUtil.showToast(context, getString(R.string.ppplugin_getsmscode_ok_prompt));
            }
        });
    }

    private void pay() {
        // Nothing is sent unless the typed text passes Common's check with 6 as the length.
        if (!Common.checkSmsCodeLength(this, codeInput.getText().toString(), 6)) return;
        // The order bundle from the launching intent; umsOrderId and merchantId are read from it.
        Bundle order = getIntent().getBundleExtra("extra_args");
        RemoteQuickPayAction.Request r = new RemoteQuickPayAction.Request();
        r.orderId = order.getString("umsOrderId");
        r.billsMID = order.getString("merchantId");
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        r.mobileId = UserBasicInfo.MOBILE;
        // Card number and channel come from the inherited default card only when one is set;
        // otherwise they stay unset in the request.
        if (quickPayDefaultPayInfo != null) {
            r.pAccount = quickPayDefaultPayInfo.cardNum;
            r.payChannel = quickPayDefaultPayInfo.payChannel;
        }
        // keyId and the enciphered password are taken from the launching intent as they are, not
        // entered again here.
        r.keyId = getIntent().getStringExtra("keyId");
        r.acctCipher = getIntent().getStringExtra("password");
        r.authCode = codeInput.getText().toString();
        NetManager.sendRequest(this, r, NetManager.TIMEOUT.SLOW, RemoteQuickPayAction.Response.class, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                // 100 tells the caller the payment completed; the back button finishes without
                // setting it, and an error leaves the screen open.
                setResult(100);
                finish();
            }
        });
    }
}
