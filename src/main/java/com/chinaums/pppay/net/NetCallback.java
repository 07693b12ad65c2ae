package com.chinaums.pppay.net;

import android.content.Context;

import com.chinaums.pppay.R;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;

/** The answer of a request: onSuccess for errCode "0000", onError (with the reply, when there is one) otherwise. */
public abstract class NetCallback {
    public abstract void onSuccess(Context context, BaseResponse response);

    public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
        DialogUtil.showToast(context, errInfo);
    }

    public void onTimeout(Context context) {
        DialogUtil.showToast(context, context.getString(R.string.connect_timeout));
    }
}
