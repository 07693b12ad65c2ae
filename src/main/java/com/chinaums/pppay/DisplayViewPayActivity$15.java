package com.chinaums.pppay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.RemoveBindCardAndUpdateAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;

/**
 * Handles the reply to removing a bound card. On success it refreshes the card list and balance,
 * then asks for a new keypad key.
 */
final class DisplayViewPayActivity$15 extends RequestCallback {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$15(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    @Override
    public final void onError(Context context, String code, String message, BaseResponse baseResponse) {
        DialogUtil.showToast(context, message);
        Toast.makeText(activity.getApplicationContext(), message, 1).show();
        // The follow-up runs 500 ms later on the activity's handler, not inline.
        activity.handler.postDelayed(new DisplayViewPayActivity$15$1(this), 500L);
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        RemoveBindCardAndUpdateAction.Response response = (RemoveBindCardAndUpdateAction.Response) baseResponse;
        // Only "0000" counts as success; an empty or other code shows errInfo instead.
        if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
            ArrayList<SeedItemInfo> cardList = response.paymentMediaDetail;
            // A null or empty list ends here silently, with no key request and no confirmation
            // toast.
            if (cardList != null && cardList.size() > 0) {
                activity.accountBalance = Common.getAcctBalanceFromCardList(cardList);
                // The shared balance is only overwritten with a non-empty value.
                if (!Common.isNullOrEmpty(activity.accountBalance)) {
                    UserBasicInfo.ACCOUNTBALANCE = activity.accountBalance;
                }
                UserInfo userInfo = new UserInfo();
                // When opened from DialogPayActivity, account ids come from the stored unique user
                // info rather than the shared fields.
                if (activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                    userInfo.accountNo = Common.getUniqueUserInfo(activity.getApplicationContext(), "accountNo");
                    userInfo.usrsysid = Common.getUniqueUserInfo(activity.getApplicationContext(), "usrsysid");
                } else {
                    userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                    userInfo.usrsysid = UserBasicInfo.USRSYSID;
                }
                userInfo.realName = UserBasicInfo.REALNAME;
                userInfo.mobile = UserBasicInfo.MOBILE;
                // Seeds are saved unless this is a temporary login, though DialogPayActivity
                // always saves; the first card must carry a seed.
                if (!BasicActivity.tempLogin || activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                    if (!TextUtils.isEmpty(cardList.get(0).seed)) {
                        Common.saveBindSeedCardInfo(activity, userInfo, cardList, response.defaultPayCard);
                    }
                }
                SecurityKeypad securityKeypad = new SecurityKeypad();
                GetRandomKeyAction.Request request = new GetRandomKeyAction.Request();
                request.msgType = "71000085";
                request.keyboardVer = securityKeypad.getVersion();
                NetManager.sendRequest(activity, request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new DisplayViewPayActivity$16(activity));
                DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_remove_bindcard_ok));
            }
        } else {
            DialogUtil.showToast(context, response.errInfo);
        }
    }

}
