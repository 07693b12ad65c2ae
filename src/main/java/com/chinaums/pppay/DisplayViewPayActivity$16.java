package com.chinaums.pppay;

import android.content.Context;

import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.base.BaseResponse;

/**
 * Receives a new keypad key after a card is removed and passes its key id on with the flag fixed
 * at false.
 */
final class DisplayViewPayActivity$16 extends RequestCallback {
    final DisplayViewPayActivity activity;
    final boolean flag = false;

    DisplayViewPayActivity$16(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    @Override
    public final void onSuccess(Context context, BaseResponse baseResponse) {
        GetRandomKeyAction.Response response = (GetRandomKeyAction.Response) baseResponse;
        String keyId = response.keyId;
        String keyData = response.keyData;
        DisplayViewPayActivity.access$8900(activity, keyId, flag);
    }
}
