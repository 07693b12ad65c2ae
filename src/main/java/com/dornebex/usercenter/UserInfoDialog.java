/*
 * Shows the account dialog. initView fills the title, binds the content text and both close
 * buttons, then requests "user/info". receiveGetUserInfo writes the reply's uname, phone and email
 * as three lines, or shows the reply as a toast when actionType is not 0.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BaseView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHelper;

import org.json.JSONObject;

/**
 * The logged-in account's name and its bound phone and e-mail.
 */
public class UserInfoDialog extends BaseDialog<BaseView, BandPresenter> implements UserInfoView {
    private TextView infoText;

    public UserInfoDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    @Override
    protected BandPresenter createPresenter() {
        return new BandPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_lb_content_dialog");
    }

    @Override
    protected void initView(ViewHelper helper) {
        ((TextView) helper.getView(ResourceUtil.getId(getViewContext(), "tv_lb_title")))
                .setText(ResourceUtil.getStringId(getViewContext(), "shsdk_usercenter"));
        // Bound before the request below, because the reply is written into this view.
        infoText = helper.getView(ResourceUtil.getId(getViewContext(), "tv_lb_content"));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialogView();
            }
        };
        helper.getView(ResourceUtil.getId(getViewContext(), "bt_back")).setOnClickListener(close);
        helper.getView(ResourceUtil.getId(getViewContext(), "iv_close")).setOnClickListener(close);
        presenter.request(getViewContext(), "user/info");
    }

    @Override
    public void receiveGetUserInfo(int actionType, String userInfo) {
        // With a nonzero actionType the text is only toasted, and the view keeps its previous
        // content.
        if (actionType != 0) {
            ToastUtil.show(getViewContext(), userInfo);
            return;
        }
        // optString gives "" for a missing field, which leaves that line blank; text that is not
        // JSON is shown as it came.
        try {
            JSONObject info = new JSONObject(userInfo);
            infoText.setText(info.optString("uname") + "\n" + info.optString("phone") + "\n" + info.optString("email"));
        } catch (Exception e) {
            infoText.setText(userInfo);
        }
    }
}
