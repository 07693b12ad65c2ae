/*
 * Reads the order Bundle once in onCreate and picks the card to show from Intent extras, then the
 * shared default card, then empty strings. onClick routes to one of three places. The card screen
 * finishes this one. QuickPayInputPasswordActivity gets a new order Bundle while this screen stays
 * open. cancel posts a "cancel" result to QuickPayService and finishes every collected activity.
 */
package com.chinaums.pppay.quickpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.DialogInputPwdActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.Common;

/**
 * Quick pay of an order ("extra_args"): its amount and card. The card can be changed
 * (SelectBankCardActivity opens this screen again with the choice); the PIN
 * (QuickPayInputPasswordActivity) pays. Back cancels the payment.
 */
public class DialogQuickPayActivity extends BasicActivity implements View.OnClickListener {
    private Bundle args;
    private String paymentMedium, cardNum, cardType, bankName, accBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        Intent in = getIntent();
        // A missing "extra_args" becomes an empty Bundle, so the later getString calls yield null
        // instead of throwing.
        args = in.getBundleExtra("extra_args") == null ? new Bundle() : in.getBundleExtra("extra_args");
        DefaultPayInfo card = BasicActivity.quickPayDefaultPayInfo;
        // Each card field prefers its Intent extra, even when that extra holds null, then the
        // shared default card, then "".
        paymentMedium = in.hasExtra("paymentMedium") ? in.getStringExtra("paymentMedium") : card == null ? "" : card.paymentMedium;
        cardNum = in.hasExtra("cardNum") ? in.getStringExtra("cardNum") : card == null ? "" : card.cardNum;
        cardType = in.hasExtra("cardType") ? in.getStringExtra("cardType") : card == null ? "" : card.cardType;
        bankName = in.hasExtra("bankName") ? in.getStringExtra("bankName") : card == null ? "" : card.bankName;
        // The balance has no default-card source and falls back to the session balance in
        // UserBasicInfo.
        accBalance = in.hasExtra("accBalance") ? in.getStringExtra("accBalance") : com.chinaums.pppay.model.UserBasicInfo.ACCOUNTBALANCE;
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.ppplugin_select_bankcard_title);
        ((TextView) findViewById(R.id.dialog_pay_amount)).setText("¥" + Common.moneyTran(args.getString("amount"), 1));
        ((TextView) findViewById(R.id.dialog_pay_card)).setText(Common.payCardText(this, paymentMedium, accBalance, bankName, cardNum));
        findViewById(R.id.uptl_return).setOnClickListener(this);
        findViewById(R.id.dialog_pay_card).setOnClickListener(this);
        findViewById(R.id.dialog_pay_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uptl_return) {
            cancel();
        } else if (id == R.id.dialog_pay_card) {
            // The card screen receives the current card plus orderId, and this screen finishes, so
            // only a relaunch shows it again.
            startActivity(DialogInputPwdActivity.chooseCard(this, cardNum, paymentMedium).putExtra("orderId", args.getString("orderId")));
            finish();
        } else if (id == R.id.dialog_pay_confirm) {
            Bundle order = new Bundle();
            String orderId = args.getString("orderId");
            // A blank orderId falls back to merOrderId: orderId "" with merOrderId "M1" sends
            // umsOrderId "M1".
            order.putString("umsOrderId", Common.isNullOrEmpty(orderId) ? args.getString("merOrderId") : orderId);
            order.putString("merchantId", args.getString("merchantId"));
            order.putString("merchantUserId", args.getString("merchantUserId"));
            // notifyUrl defaults to "" when absent; the other copied fields stay null in that
            // case.
            order.putString("notifyUrl", args.getString("notifyUrl", ""));
            order.putString("appendMemo", args.getString("appendMemo"));
            order.putString("timeOut", args.getString("timeOut"));
            Intent intent = new Intent(this, QuickPayInputPasswordActivity.class);
            intent.putExtra("extra_args", order);
            // pageFrom is "DialogQuickPayActivity", and signFlag is copied from this screen's own
            // Intent.
            intent.putExtra("pageFrom", DialogQuickPayActivity.class.getSimpleName());
            intent.putExtra("signFlag", getIntent().getStringExtra("signFlag"));
            startActivity(intent);
        }
    }

    private void cancel() {
        Bundle result = new Bundle();
        result.putString("resultStatus", "cancel");
        result.putString("resultInfo", getString(R.string.param_cancel));
        startService(new Intent(this, QuickPayService.class).putExtra(QuickPayService.EXTRA_PAY_RESULT, result));
        ActivityCollector.getInstance().finishAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            // Returning true consumes Back, so the default finish of this screen alone does not
            // run; cancel ends them all.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
