/*
 * Shows a support-contact dialog whose four text rows are filled from the SDKSettings fields
 * kf_qqun, kf_qq, kf_weixin and kf_time. It creates no presenter, so it sends no requests. Views
 * and the layout are found by name at runtime through ResourceUtil. Taps are handled only on the
 * back button, which dismisses the dialog, and on the tv_kf_QQ row. That row starts a chat intent
 * when the checked package is installed and otherwise shows a toast.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ViewHelper;

/**
 * 类说明   客服弹窗
 */
public class CustomerServiceDialog extends BaseDialog implements View.OnClickListener {
    private TextView qunText;       //客服q群
    private TextView qqText;        //客服qq
    private TextView wxText;        //客服微信
    private TextView timeText;        //客服时间
    private Button backButton;
    public CustomerServiceDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    @Override
    protected BasePresenter createPresenter() {
        // Null presenter: onClick only dismisses the dialog or starts an intent, so nothing here
        // needs one.
        return null;
    }

    @Override
    protected void initView(ViewHelper helper) {
        qunText=helper.getView(ResourceUtil.getId(getViewContext(),"tv_kf_phone"));
        qunText.setText("玩家Q 群："+ SDKSettings.kf_qqun);
        qqText=helper.getView(ResourceUtil.getId(getViewContext(),"tv_kf_QQ"));
        qqText.setText("客服Q Q："+ SDKSettings.kf_qq);
        // Only the tv_kf_QQ row and the back button get this listener; the other rows just show
        // text, so onClick has exactly two branches.
        qqText.setOnClickListener(this);
        wxText=helper.getView(ResourceUtil.getId(getViewContext(),"tv_kf_WX"));
        wxText.setText("客服微信："+ SDKSettings.kf_weixin);
        timeText=helper.getView(ResourceUtil.getId(getViewContext(),"tv_kf_time"));
        timeText.setText("服务时间："+ SDKSettings.kf_time);
        backButton=helper.getView(ResourceUtil.getId(getViewContext(),"bt_back"));
        backButton.setOnClickListener(this);
        // When isShowLogo is false the logo view is hidden; when it is true the layout's own
        // visibility is left as it is.
        if(!SDKSettings.isShowLogo){
            helper.setInVisible(ResourceUtil.getId(getViewContext(),"iv_logo"));
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_kf_dialog");
    }

    @Override
    public void onClick(View view) {
        // Ids come from name lookups done at click time rather than from constants, so they are
        // compared with an if chain instead of a switch.
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "bt_back")) {//返回
            dismissDialogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "tv_kf_QQ")) {
            //qq号点击跳转qq会话
            if (Utils.checkApkExist(getViewContext(), "com.tencent.mobileqq")) {
                // Builds an ACTION_VIEW link that carries kf_qq as the uin. It starts only after
                // checkApkExist has found the package, so a missing app gets the toast instead of
                // an intent no activity can handle.
                getViewContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + SDKSettings.kf_qq + "&version=1")));
            } else {
                //没有安卓QQ
                ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil
                        .getStringId(getViewContext(), "sh_uninstall_qq")));
            }
        }
    }
}
