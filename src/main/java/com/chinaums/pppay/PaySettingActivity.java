/*
 * Shows the pay settings menu, sends six rows to their screens, and labels the limit row from
 * passwordLessAmt. The password-free switch and the limit picker both end at
 * ActivityInputPayPassword under request code FREE_PWD, either through MicroFreePwdActivity, which
 * forwards that screen's data, or directly once a limit is picked. Only a FREE_PWD reply whose
 * result code is 1000 and whose userFreePwdSetResult is 1 stores the new value and refreshes the
 * label.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.util.Common;

/**
 * Pay settings: cards and devices (HomeActivity), password-free payments (MicroFreePwdActivity),
 * their limit (ActivitySelectMicroFreeAmount, then saved with the password), the pay password
 * (ModifyPayPwdActivity) and help.
 */
public class PaySettingActivity extends BasicActivity implements View.OnClickListener {
    /**
     * FREE_PWD equals the result code 1000 that MicroFreePwdActivity sets when forwarding, so it
     * serves as both the request code and the expected result code.
     */
    private static final int FREE_PWD = 1000, FREE_AMOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_setting);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_settings);
        for (int id : new int[]{R.id.uptl_return, R.id.setting_home, R.id.setting_free_pwd, R.id.setting_free_amount,
                R.id.setting_modify_pwd, R.id.setting_help}) {
            findViewById(id).setOnClickListener(this);
        }
        showLimit();
    }

    /**
     * Null, empty or zero shows the off text; otherwise the amount goes through moneyTran mode 4,
     * the same conversion MicroFreePwdActivity uses to pick its ticked entry.
     */
    private void showLimit() {
        ((TextView) findViewById(R.id.setting_free_amount)).setText(Common.isNullOrEmptyOrZero(passwordLessAmt)
                ? getString(R.string.pppay_free_off) : getString(R.string.pppay_free_amount, Common.moneyTran(passwordLessAmt, 4)));
    }

    private void openFreePwd(String amount) {
        startActivityForResult(new Intent(this, MicroFreePwdActivity.class).putExtra("userFreePwdSetValue", amount), FREE_PWD);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uptl_return) {
            finish();
        } else if (id == R.id.setting_home) {
            startActivity(new Intent(this, HomeActivity.class));
        } else if (id == R.id.setting_free_pwd) {
            // A null or empty value is sent as "0", so MicroFreePwdActivity starts unchecked and
            // compares later choices against "0".
            openFreePwd(Common.isNullOrEmpty(passwordLessAmt) ? "0" : passwordLessAmt);
        } else if (id == R.id.setting_free_amount) {
            int yuan = Integer.parseInt(Common.moneyTran(passwordLessAmt, 4));
            // The limit goes out as an int extra, but the reply is read back as a string extra.
            startActivityForResult(new Intent(this, ActivitySelectMicroFreeAmount.class).putExtra("userFreePwdValue", yuan), FREE_AMOUNT);
        } else if (id == R.id.setting_modify_pwd) {
            startActivity(new Intent(this, ModifyPayPwdActivity.class));
        } else if (id == R.id.setting_help) {
            startActivity(new Intent(this, HelpActivity.class).putExtra("helpCode", 102));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies without data, such as a back press, leave the stored value and the label
        // unchanged.
        if (data == null) return;
        // The picked limit is chained into the password screen under FREE_PWD, so its confirmation
        // comes back through the branch below, not this one.
        if (requestCode == FREE_AMOUNT && resultCode == RESULT_OK) {
            // The chosen limit is saved with the password, as the password-free screen saves it.
            Intent intent = new Intent(this, ActivityInputPayPassword.class);
            intent.putExtra("pageFrom", MicroFreePwdActivity.class.getSimpleName());
            intent.putExtra("userFreePwdValue", data.getStringExtra("userFreePwdValue"));
            intent.putExtra("pwdType", 1000);
            startActivityForResult(intent, FREE_PWD);
        } else if (requestCode == FREE_PWD && resultCode == FREE_PWD && data.getIntExtra("userFreePwdSetResult", 0) == 1) {
            passwordLessAmt = data.getStringExtra("userFreePwdValue");
            showLimit();
        }
    }
}
