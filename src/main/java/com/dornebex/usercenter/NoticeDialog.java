/*
 * Shows a title and body taken from SDKSettings.lb_title and lb_content, with a back button and a
 * close icon that both only dismiss the dialog. No presenter is created. The texts are set once in
 * initView, so later changes to those settings appear only when the dialog is built again.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.widget.ViewHelper;

/**
 * 类说明    标题内容展示弹窗
 */
public class NoticeDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleText;
    private TextView contentText;
    private Button backButton;

    public NoticeDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    @Override
    protected BasePresenter createPresenter() {
        // Null presenter: the dialog only shows text and closes, so it makes no requests.
        return null;
    }

    @Override
    protected void initView(ViewHelper helper) {
        titleText=helper.getView(ResourceUtil.getId(getViewContext(),"tv_lb_title"));
        titleText.setText(SDKSettings.lb_title);
        contentText=helper.getView(ResourceUtil.getId(getViewContext(),"tv_lb_content"));
        contentText.setText(SDKSettings.lb_content);
        backButton=helper.getView(ResourceUtil.getId(getViewContext(),"bt_back"));
        backButton.setOnClickListener(this);
        // Kept as a local variable because the close icon is needed only to attach the listener.
        ImageView closeButton=helper.getView(ResourceUtil.getId(getViewContext(),"iv_close"));
        closeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_lb_content_dialog");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both branches dismiss the dialog; clicks from any other view do nothing.
        if (id == ResourceUtil.getId(getViewContext(), "bt_back")) {//返回
            dismissDialogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "iv_close")) {//关闭
            dismissDialogView();
        }
    }
}
