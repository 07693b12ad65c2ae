package com.chinaums.pppay;

import android.content.Context;
import android.text.TextUtils;

import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetUserFreePasswordThreshold;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;

final class DisplayViewPayActivity$20 extends RequestCallback {
    final DisplayViewPayActivity activity;

    @Override
    public final void onError(Context context, String code, String message, BaseResponse baseResponse) {
        DialogUtil.showToast(context, message);
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        GetUserFreePasswordThreshold.Response response = (GetUserFreePasswordThreshold.Response) baseResponse;
        // Codes other than "0000" are ignored without any feedback.
        if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
            // A missing amount keeps the previously held value rather than clearing it.
            if (!Common.isNullOrEmpty(response.passwordLessAmt)) {
                activity.passwordLessAmt = response.passwordLessAmt;
            }
            // Accepted values are empty, zero, 10000, 20000, 30000 or 50000; anything else shows
            // an error toast instead of the setting.
            if (!Common.isNullOrEmptyOrZero(activity.passwordLessAmt) && !"10000".equals(activity.passwordLessAmt) && !"20000".equals(activity.passwordLessAmt) && !"30000".equals(activity.passwordLessAmt) && !"50000".equals(activity.passwordLessAmt)) {
                DialogUtil.showToast(context, "\u67E5\u8BE2\u5C0F\u989D\u514D\u5BC6\u652F\u4ED8\u8BBE\u7F6E,\u83B7\u53D6\u6570\u636E\u5F02\u5E38!");
                return;
            } else {
                activity.showPasswordLessAmt();
            }
        }
    }

    @Override
    public final void onTimeout(Context context) {
        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
    }

    DisplayViewPayActivity$20(DisplayViewPayActivity pppay) {
        activity = pppay;
    }
}
