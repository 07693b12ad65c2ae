/*
 * Refuses a request when canRequest fails, when no account is logged in, or when any value is
 * empty. Otherwise it sends the uid followed by the values. Replies come back through
 * onRequestResult, which casts the view to the interface that matches the URL.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;
import com.dornebex.util.ParamsUtil;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

/**
 * Binding and unbinding the account's phone and e-mail, the phone's code, and the account's info;
 * each reply goes to the view method of its request.
 */
public class BandPresenter extends BasePresenter<BaseView> {
    @Override
    protected void onRequestResult(String url, int code, String result, String extra) {
        // The view is cast to the interface of each URL, so a view must implement the interface of
        // every URL it sends or a ClassCastException follows.
        BaseView view = getView();
        if (url.equals("user/bind_email")) ((BandEmailView) view).receiveUserBandEmail(code, result);
        else if (url.equals("user/bind_phone")) ((BandPhoneView) view).receiveUserBandPhone(code, result);
        else if (url.equals("user/unbind_email")) ((UnBandEmailView) view).receiveUserUnBandEmail(code, result);
        else if (url.equals("user/unbind_phone")) ((UnBandPhoneView) view).receiveUserUnBandPhone(code, result);
        else if (url.equals("user/info")) ((UserInfoView) view).receiveGetUserInfo(code, result);
        else if (view instanceof BandPhoneView) ((BandPhoneView) view).receiveUserBandPhoneGetCode(code, result);
        else if (view instanceof UnBandPhoneView) ((UnBandPhoneView) view).receiveUserUnBandPhoneGetCode(code, result);
    }

    /** Sends the logged-in account's request with the values; an empty value is refused here. */
    public void request(Context context, String url, String... values) {
        if (!canRequest(context)) return;
        if (TextUtils.isEmpty(SDKSettings.uid)) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_need_login")));
            return;
        }
        // Every value must be non-empty; the first empty one stops the request with a single
        // toast.
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_input_mailorphone")));
                return;
            }
        }
        // Example: values (a, b) give body (uid, a, b), with the uid always first.
        String[] body = new String[values.length + 1];
        body[0] = SDKSettings.uid;
        System.arraycopy(values, 0, body, 1, values.length);
        executeRequest(new Request(url, ParamsUtil.getRegisterAndLoginParams(null, body, null, false)),
                context.getString(ResourceUtil.getStringId(context, "shsdk_login_ing")));
    }
}
