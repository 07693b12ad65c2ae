/*
 * Builds a pay-code-and-token request from the chosen card's details and the merchant fields held
 * statically on WelcomeActivity, then sends it with the slow timeout. A good reply opens
 * DisplayViewPayActivity with the code, the token and their expiry fields. Any other reply shows
 * its error text as a toast and opens nothing.
 */
package com.chinaums.pppay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetStrCodeAndTokenAction;
import com.chinaums.pppay.net.base.BaseResponse;

/** Requests the pay code and its token for a card, then shows the pay-code screen. */
public class CommonRequest {
    public static void fetchtPayCodeAndToken(final Activity activity, final DefaultPayInfo payInfo, Object unused) {
        GetStrCodeAndTokenAction.Request r = new GetStrCodeAndTokenAction.Request();
        // Card and payer fields come from payInfo, so a null payInfo throws here, before anything
        // is sent.
        r.customerId = payInfo.usrsysid;
        r.accountNo = payInfo.accountNo;
        r.bankCardNo = payInfo.cardNum;
        r.bankCode = payInfo.bankCode;
        r.mobileNo = payInfo.mobile;
        // These values are read when the method runs, so WelcomeActivity must have set them first.
        r.merchantId = WelcomeActivity.merchantId;
        r.merchantUserId = WelcomeActivity.merchantUserId;
        r.merOrderId = WelcomeActivity.merOrderId;
        r.notifyUrl = WelcomeActivity.notifyUrl;
        r.amountWithoutPIN = "1000";
        r.tokenType = "1";
        NetManager.sendRequest(activity, r, NetManager.TIMEOUT.SLOW, GetStrCodeAndTokenAction.Response.class, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                GetStrCodeAndTokenAction.Response t = (GetStrCodeAndTokenAction.Response) response;
                // A reply counts as a success only when errCode is "0000" and
                // Common.verifyCodeAndTokenInfo also passes it. Otherwise errInfo is toasted, and
                // showToast skips it when it is null or empty.
                if (!"0000".equals(t.errCode) || !Common.verifyCodeAndTokenInfo(t)) {
                    DialogUtil.showToast(context, t.errInfo);
                    return;
                }
                Intent intent = new Intent(activity, DisplayViewPayActivity.class);
                // The extras tell the next screen which activity opened it and which card was
                // used.
                intent.putExtra("pageFrom", activity.getClass().getSimpleName());
                intent.putExtra("isUseParamCode", true);
                intent.putExtra("cardNum", payInfo.cardNum);
                intent.putExtra("paySn", t.sn);
                intent.putExtra("payToken", t.token);
                intent.putExtra("payOrderId", t.orderId);
                intent.putExtra("payTokenInvalidTime", t.invalidTime);
                intent.putExtra("payTokenEndDate", t.endDate);
                activity.startActivity(intent);
            }
        });
    }
}
