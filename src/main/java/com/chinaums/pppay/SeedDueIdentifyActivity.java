/*
 * Shows the seed-due notice and at once opens the pay password screen with request code 1, with
 * this class's simple name as pageFrom. When that screen returns data, the card list is requested
 * with message type 71000683 and isNeedSeed "1", using the returned keyId and keyData. A non-empty
 * list is saved together with the user from UserBasicInfo and the default card, and the notice
 * text switches to the success message.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;

import java.util.ArrayList;

/**
 * The pay code's card stored on the phone is too old for an offline pay: it is renewed online. The
 * pay password (ActivityInputPayPassword) gives keyData and keyId, the card list is asked for with
 * its seeds, and the cards are saved as VerifySmsCodeActivity saves them.
 */
public class SeedDueIdentifyActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_nfc);
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.plain_content)).setText(R.string.seed_due_pos_error_info);
        Intent intent = new Intent(this, ActivityInputPayPassword.class);
        intent.putExtra("pageFrom", SeedDueIdentifyActivity.class.getSimpleName());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password screen's answer is handled; a result with no data sends nothing and
        // leaves the notice shown.
        if (requestCode != 1 || data == null) return;
        GetBindBankCardListAction.Request request = new GetBindBankCardListAction.Request();
        request.msgType = "71000683";
        // payMode is inherited from BasicActivity and passed as it is.
        request.mode = payMode;
        request.keyId = data.getStringExtra("keyId");
        // The password screen returns the cipher under keyData; here it goes into acctCipher.
        request.acctCipher = data.getStringExtra("keyData");
        request.accountNo = UserBasicInfo.ACCOUNTNO;
        // "1" asks the server to include each card's seed, so the saved cards carry seeds.
        request.isNeedSeed = "1";
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetBindBankCardListAction.Response.class, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse t) {
                GetBindBankCardListAction.Response response = (GetBindBankCardListAction.Response) t;
                ArrayList<SeedItemInfo> cardList = response.paymentMediaDetail;
                // A null or empty list saves nothing and shows no message; server errors get
                // NetCallback's default toast.
                if (cardList != null && cardList.size() > 0) {
                    // Rebuilt from the static UserBasicInfo fields; the other UserInfo fields stay
                    // null.
                    UserInfo userInfo = new UserInfo();
                    userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                    userInfo.usrsysid = UserBasicInfo.USRSYSID;
                    userInfo.realName = UserBasicInfo.REALNAME;
                    userInfo.mobile = UserBasicInfo.MOBILE;
                    Common.saveBindSeedCardInfo(SeedDueIdentifyActivity.this, userInfo, cardList, response.defaultPayCard);
                    ((TextView) findViewById(R.id.plain_content)).setText(R.string.text_download_seed_success);
                    DialogUtil.showToast(context, getString(R.string.text_download_seed_success));
                }
            }
        });
    }
}
