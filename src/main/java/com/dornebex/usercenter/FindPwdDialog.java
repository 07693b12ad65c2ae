/*
 * Collects an account name and a bound email or phone number, passes them to FindPwdPresenter, and
 * shows the result code as a toast. The four tab buttons move between the user-center dialogs
 * through DialogViewManager: each opens the target dialog first and then dismisses this one. On
 * submit the contact text is kept in a field so that the result callback, which arrives later, can
 * tell which channel was used. SDKSettings.isShowEmail sets both the field texts and whether the
 * email tab opens anything.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.DensityUtil;
import com.dornebex.util.widget.ShapeUtil;
import com.dornebex.util.widget.ViewHelper;

import sdk.ui.manager.DialogViewManager;

/**
 * 类说明   找回密码弹窗
 */
public class FindPwdDialog extends BaseDialog<FindPwdView, FindPwdPresenter> implements FindPwdView, View.OnClickListener {
    private TextView tipText;
    private TextView phoneLabel;
    private Button modifyPwdButton;
    private Button findPwdButton;
    private Button bandEmailButton;
    private Button bandPhoneButton;
    private Button commitButton;
    private EditText accountEdit;
    private EditText confirmPwdEdit;
    private TextView backText;
    /**
     * Written in the commit branch of onClick and read in receiveUserFindPwd, so it must be set
     * before the request's result comes back.
     */
    private String contact;        //绑定邮箱/手机号
    public FindPwdDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    @Override
    protected FindPwdPresenter createPresenter() {
        // The returned instance is the presenter that the commit branch calls userFindPwd on.
        return new FindPwdPresenter();
    }

    @Override
    protected void initView(ViewHelper helper) {
        backText =helper.getView(ResourceUtil.getId(getViewContext(),"usercener_back"));
        modifyPwdButton =helper.getView(ResourceUtil.getId(getViewContext(),"modify_pwd"));
        findPwdButton =helper.getView(ResourceUtil.getId(getViewContext(),"find_pwd"));
        bandEmailButton =helper.getView(ResourceUtil.getId(getViewContext(),"band_email"));
        bandPhoneButton =helper.getView(ResourceUtil.getId(getViewContext(),"band_phone"));
        commitButton =helper.getView(ResourceUtil.getId(getViewContext(),"usercenter_commit"));
        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // This tab stands for the dialog already open, so it is disabled and, further down, given
        // the accent background built from SDKSettings.firstColor, which marks it as the selected
        // tab.
        findPwdButton.setEnabled(false);
        accountEdit =helper.getView(ResourceUtil.getId(getViewContext(),"usercenter_account_edit"));
        confirmPwdEdit =helper.getView(ResourceUtil.getId(getViewContext(),"confirm_pwd_edit"));
        phoneLabel =helper.getView(ResourceUtil.getId(getViewContext(),"tv_phone_text"));
        tipText =helper.getView(ResourceUtil.getId(getViewContext(),"tv_findpwd_tip"));
        // With email off, the single contact field is relabelled to ask only for a phone number.
        // With email on, the layout's own texts stay, and the presenter accepts either form.
        if (!SDKSettings.isShowEmail){
            //未开启邮箱验证
            phoneLabel.setText(ResourceUtil.getStringId(getViewContext(),"shsdk_phone"));
            confirmPwdEdit.setHint(ResourceUtil.getStringId(getViewContext(),"shsdk_phone_input"));
            tipText.setText(ResourceUtil.getStringId(getViewContext(),"sh_tip_find_pwd_tip"));
        }
        // Prefills the account from the "username" key of the "deepsea" preferences, the same
        // store ModifyPwdDialog reads.
        accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea","username"));
        findPwdButton.setBackground(ShapeUtil.generateButtonshare(DensityUtil.dip2px(getViewContext(), 2), SDKSettings.firstColor));
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_user_center_find_pwd_dialog");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {//修改密码
            // The target dialog is started before this one is dismissed; every tab branch keeps
            // that order.
            DialogViewManager.getInstance().startDialogView(getViewContext(), ModifyPwdDialog.class);
            dismissDialogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {//返回事件
            dismissDialogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {//邮箱验证
            // The email tab depends on isShowEmail but the phone tab does not. With email off, the
            // user gets only the unopened toast and this dialog stays open.
            if(SDKSettings.isShowEmail) {
                DialogViewManager.getInstance().startDialogView(getViewContext(), BandEmailDialog.class);
                dismissDialogView();
            }else {
                ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil
                        .getStringId(getViewContext(),"sh_unopened_tip")));
            }
        }else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {//手机验证
            DialogViewManager.getInstance().startDialogView(getViewContext(), BandPhoneDialog.class);
            dismissDialogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "usercenter_commit")){//提交
            // Stores the raw, untrimmed contact. The same string is sent to the presenter and
            // later checked for "@" in the result callback.
            contact=confirmPwdEdit.getEditableText().toString();
            presenter.userFindPwd(getViewContext(),accountEdit.getEditableText().toString()
                    ,contact);
        }
    }

    /**
     * Only actionType 0 shows a toast and then dismisses. The codes -1, -2, -10 and -11 show their
     * toast and keep the dialog open, and any other code shows nothing and changes nothing.
     */
    @Override
    public void receiveUserFindPwd(int actionType, final String result) {
        //找回密码结果回调
        if(actionType == 0){
            //请求成功，提示弹窗
            if(contact.contains("@")){
                //通过邮箱找回
                ToastUtil.show(getViewContext(),
                        getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"shsdk_find_pwd_mail")));
            }else{
                //通过手机找回
                ToastUtil.show(getViewContext(),
                        getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"shsdk_find_pwd_phone")));
            }
            // Dismissing only on success leaves the form filled, so the user can retry after any
            // error code.
            dismissDialogView();
        }else if(actionType == -1){
            //请求失败，提示弹窗
            ToastUtil.show(getViewContext(),
                    getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"shsdk_find_pwd_fail")));

        }else if(actionType == -2){
            //参数错误，提示弹窗
            ToastUtil.show(getViewContext(),
                    getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"shsdk_find_pwd_param_error")));

        }else if(actionType == -10){
            //邮箱错误，提示弹窗
            ToastUtil.show(getViewContext(),
                    getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"shsdk_find_pwd_email_error")));

        }else if(actionType == -11){
            //手机错误，提示弹窗
            ToastUtil.show(getViewContext(),
                    getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"shsdk_find_pwd_phone_error")));

        }
    }
}
