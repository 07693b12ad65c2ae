package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetPosStringCodePayStatusAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;

/**
 * Handles a pay status query reply and routes to the result screen by order state.
 */
final class DisplayViewPayActivity$23 extends RequestCallback {
    final DisplayViewPayActivity activity;

    @Override
    public final void onError(Context context, String code, String message, BaseResponse baseResponse) {
        // Error code "8001" goes to the same handler as an unknown order state; other errors are
        // only toasted.
        if (!Common.isNullOrEmpty(code) && "8001".equals(code)) {
            DisplayViewPayActivity payActivity = activity;
            DisplayViewPayActivity.access$8700(payActivity, payActivity, message, "", "");
        } else {
            DialogUtil.showToast(context, message);
        }
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        GetPosStringCodePayStatusAction.Response response = (GetPosStringCodePayStatusAction.Response) baseResponse;
        if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
            // Called for every "0000" reply, before the state is inspected.
            activity.onPayStatusQueried();
            // An empty state keeps the previous orderState.
            if (!Common.isNullOrEmpty(response.order.state)) {
                activity.orderState = response.order.state;
            }
            // States "1" and "2" open ActivityPayResult with NEW_TASK and CLEAR_TOP flags; only
            // "2" also carries respInfo.
            if ("1".equals(response.order.state)) {
                Intent intent = (new Intent(activity, com.chinaums.pppay.ActivityPayResult.class)).setFlags(0x10000000);
                intent.putExtra("orderState", "1");
                intent.putExtra("orderAmt", response.order.orderAmt);
                intent.putExtra("totalamt", response.order.totalamt);
                intent.putExtra("bankName", response.order.accBankName);
                intent.putExtra("orderId", response.order.orderId);
                intent.addFlags(0x4000000);
                activity.startActivity(intent);
            } else
            if ("2".equals(response.order.state)) {
                Intent intent = (new Intent(activity, com.chinaums.pppay.ActivityPayResult.class)).setFlags(0x10000000);
                intent.putExtra("orderState", "2");
                intent.putExtra("orderAmt", response.order.orderAmt);
                intent.putExtra("totalamt", response.order.totalamt);
                intent.putExtra("bankName", response.order.accBankName);
                intent.putExtra("orderId", response.order.orderId);
                intent.putExtra("respInfo", response.respInfo);
                intent.addFlags(0x4000000);
                activity.startActivity(intent);
            } else {
                // Any other state passes respInfo to the same handler used for error 8001.
                DisplayViewPayActivity payActivity = activity;
                DisplayViewPayActivity.access$8700(payActivity, payActivity, response.respInfo, "", "");
            }
        } else {
            DialogUtil.showToast(context, response.errInfo);
        }
    }

    @Override
    public final void onTimeout(Context context) {
        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
    }

    DisplayViewPayActivity$23(DisplayViewPayActivity pppay) {
        activity = pppay;
    }
}
