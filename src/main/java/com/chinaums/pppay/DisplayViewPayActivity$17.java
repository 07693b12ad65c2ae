package com.chinaums.pppay;

import android.content.Context;
import android.text.TextUtils;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;

import java.util.ArrayList;

/**
 * Handles the bound card list reply; saveSeed decides whether seeds are persisted or the list is
 * only kept in memory.
 */
final class DisplayViewPayActivity$17 extends RequestCallback {
    final DisplayViewPayActivity activity;
    final Boolean saveSeed;

    DisplayViewPayActivity$17(DisplayViewPayActivity pppay, Boolean save) {
        activity = pppay;
        saveSeed = save;
    }

    @Override
    public void onError(Context context, String code, String message, BaseResponse baseResponse) {
        super.onError(context, code, message, baseResponse);
    }

    @Override
    public void onSuccess(Context context, BaseResponse baseResponse) {
        GetBindBankCardListAction.Response response = (GetBindBankCardListAction.Response) baseResponse;
        // Only "0000" is success; other codes show errInfo and change nothing.
        if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
            ArrayList<SeedItemInfo> cardList = response.paymentMediaDetail;
            if (cardList != null && cardList.size() > 0) {
                activity.accountBalance = Common.getAcctBalanceFromCardList(cardList);
                if (!Common.isNullOrEmpty(activity.accountBalance)) {
                    UserBasicInfo.ACCOUNTBALANCE = activity.accountBalance;
                }
                UserInfo userInfo = new UserInfo();
                if (activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                    userInfo.accountNo = Common.getUniqueUserInfo(activity.getApplicationContext(), "accountNo");
                    userInfo.usrsysid = Common.getUniqueUserInfo(activity.getApplicationContext(), "usrsysid");
                } else {
                    userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                    userInfo.usrsysid = UserBasicInfo.USRSYSID;
                }
                userInfo.realName = UserBasicInfo.REALNAME;
                userInfo.mobile = UserBasicInfo.MOBILE;
                // For pay types "2" and "5" the list is only cached; no seed saving, default card
                // or view update follows.
                if (BasicActivity.payMode.equals("2") || BasicActivity.payMode.equals("5")) {
                    BasicActivity.quickPayCardList = cardList;
                    return;
                }
                // saveSeed must be non-null, because unboxing a null Boolean throws.
                if (saveSeed.booleanValue()) {
                    if (!BasicActivity.tempLogin || activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                        if (!TextUtils.isEmpty(cardList.get(0).seed)) {
                            Common.saveBindSeedCardInfo(activity, userInfo, cardList, response.defaultPayCard);
                        }
                    }
                } else {
                    BasicActivity.cardListCache = cardList;
                }
                // bindCardList is rebuilt on both branches before the default card is read.
                activity.bindCardList = Common.getAllTempBindCardInfo(activity, cardList, WelcomeActivity.specifiedAdditionMode);
                // A default card of "-1" closes this screen and every collected activity; queued
                // message 7 is removed first so it is not handled afterwards.
                if (response.defaultPayCard.equals("-1")) {
                    activity.handler.removeMessages(7);
                    activity.finish();
                    ActivityCollector.getInstance().finishAll();
                    return;
                }
                BasicActivity.defaultPayInfo = Common.getTempDefaultPayInfo(activity, userInfo, response.paymentMediaDetail, response.defaultPayCard);
                activity.cardNum = BasicActivity.defaultPayInfo.cardNum;
                activity.paymentMedium = BasicActivity.defaultPayInfo.paymentMedium;
                activity.updatePayCardView();
            } else {
                // A missing or empty card list also closes the whole flow.
                activity.finish();
                ActivityCollector.getInstance().finishAll();
            }
        } else {
            DialogUtil.showToast(context, response.errInfo);
        }
    }

    @Override
    public void onTimeout(Context context) {
        super.onTimeout(context);
    }
}
