/*
 * Lets the user confirm or change the card before the pay-code password. The card fields come from
 * intent extras, are shown by showCard, and are replaced when the card picker returns RESULT_OK
 * for request 1. Confirm forwards the current fields to ActivityInputPayPassword. The return
 * button and the back key both broadcast status 1000 through WelcomeActivity instead of finishing.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.util.Common;

/**
 * The pay code's card and password: the card can be changed (SelectBankCardActivity answers with the
 * chosen one); the password (ActivityInputPayPassword) gets the pay code. Back cancels the payment.
 */
public class DialogInputPwdActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Any of these may be null if the launching intent lacked that extra; showCard and the
     * password intent pass them on unchanged.
     */
    private String paymentMedium, cardNum, cardType, bankName, bankCode, accBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        Intent in = getIntent();
        paymentMedium = in.getStringExtra("paymentMedium");
        cardNum = in.getStringExtra("cardNum");
        cardType = in.getStringExtra("cardType");
        bankName = in.getStringExtra("bankName");
        bankCode = in.getStringExtra("bankCode");
        accBalance = in.getStringExtra("accBalance");
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.ppplugin_password_input_hint);
        // The shared dialog layout's amount row is hidden, and its confirm button is relabelled so
        // it becomes the way into password entry.
        findViewById(R.id.dialog_pay_amount).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.dialog_pay_confirm)).setText(R.string.ppplugin_password_empty_prompt);
        findViewById(R.id.uptl_return).setOnClickListener(this);
        findViewById(R.id.dialog_pay_card).setOnClickListener(this);
        findViewById(R.id.dialog_pay_confirm).setOnClickListener(this);
        // Runs after the extras are read, so the first text shows the intent's card.
        showCard();
    }

    private void showCard() {
        ((TextView) findViewById(R.id.dialog_pay_card)).setText(Common.payCardText(this, paymentMedium, accBalance, bankName, cardNum));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uptl_return) {
            cancel();
        } else if (id == R.id.dialog_pay_card) {
            // Request code 1 must match the check in onActivityResult, or the chosen card would be
            // ignored.
            startActivityForResult(chooseCard(this, cardNum, paymentMedium), 1);
        } else if (id == R.id.dialog_pay_confirm) {
            Intent intent = new Intent(this, ActivityInputPayPassword.class);
            intent.putExtra("pageFrom", DialogInputPwdActivity.class.getSimpleName());
            intent.putExtra("mIsShowCardInfo", true);
            // pwdType 1 is the same value DisplayViewPayActivity uses when it asks for a token.
            intent.putExtra("pwdType", 1);
            intent.putExtra("cardNum", cardNum);
            intent.putExtra("paymentMedium", paymentMedium);
            intent.putExtra("bankCode", bankCode);
            intent.putExtra("cardType", cardType);
            // Started without a result, so this screen does not learn how the password step ended.
            startActivity(intent);
        }
    }

    /** The card list, for the payment's card to be changed. */
    public static Intent chooseCard(android.app.Activity from, String cardNum, String paymentMedium) {
        // pageFrom carries the caller's simple class name. The mobile and merchant fields are read
        // from WelcomeActivity's statics at the moment of the call.
        Intent intent = new Intent(from, SelectBankCardActivity.class);
        intent.putExtra("pageFrom", from.getClass().getSimpleName());
        intent.putExtra("mobile", WelcomeActivity.mobile);
        intent.putExtra("merchantId", WelcomeActivity.merchantId);
        intent.putExtra("merchantUserId", WelcomeActivity.merchantUserId);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("paymentMedium", paymentMedium);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent keeps the current card.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            paymentMedium = data.getStringExtra("paymentMedium");
            cardNum = data.getStringExtra("cardNum");
            cardType = data.getStringExtra("cardType");
            bankName = data.getStringExtra("bankName");
            bankCode = data.getStringExtra("bankCode");
            // accBalance changes only when the picker sent one, so the previous balance survives.
            // The other five fields are overwritten even with null.
            if (data.hasExtra("accBalance")) accBalance = data.getStringExtra("accBalance");
            showCard();
        }
    }

    private void cancel() {
        // Only the broadcast happens here; this activity does not finish itself.
        WelcomeActivity.sendResultBroadcast("1000", getString(R.string.pos_pay_status_1000));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            // Returning true consumes the back key, so the default finish does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
