/*
 * Collects the account and the old, new and confirm passwords, sends them to ModifyPwdPresenter,
 * and on success stores the new password both in the "deepsea" preferences and in the local user
 * table. The tab buttons work as in FindPwdDialog: each opens the target dialog through
 * DialogViewManager and then dismisses this one. On submit the account name and new password are
 * copied into fields, because the later result callback must save exactly the values that were
 * sent.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.UserDbHelper;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.DensityUtil;
import com.dornebex.util.widget.ShapeUtil;
import com.dornebex.util.widget.ViewHelper;

import sdk.ui.manager.DialogViewManager;

/**
 * 类说明    修改密码弹窗
 */
public class ModifyPwdDialog extends BaseDialog<ModifyPwdView, ModifyPwdPresenter> implements ModifyPwdView, View.OnClickListener {

    private Button modifyPwdButton;
    private Button findPwdButton;
    private Button bandEmailButton;
    private Button bandPhoneButton;
    private Button commitButton;
    private EditText accountEdit;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView backText;
    private TextView backTitle;
    /**
     * Both fields are written in the commit branch of onClick and read in receiveUserModifyPwd,
     * which uses them to update the preferences and the database.
     */
    private String newPwd;                  //新密码
    private String accountName;             //账号
    public ModifyPwdDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    @Override
    protected ModifyPwdPresenter createPresenter() {
        return new ModifyPwdPresenter();
    }

    @Override
    protected void initView(ViewHelper helper) {
        // Uses the same "usercener_back" id as backText below, so both fields point to one view,
        // and a tap on it reaches the back branch.
        backTitle=helper.getView(ResourceUtil.getId(getViewContext(),"usercener_back"));
        modifyPwdButton=helper.getView(ResourceUtil.getId(getViewContext(),"modify_pwd"));
        findPwdButton=helper.getView(ResourceUtil.getId(getViewContext(),"find_pwd"));
        bandEmailButton=helper.getView(ResourceUtil.getId(getViewContext(),"band_email"));
        bandPhoneButton=helper.getView(ResourceUtil.getId(getViewContext(),"band_phone"));
        commitButton=helper.getView(ResourceUtil.getId(getViewContext(),"usercenter_commit"));
        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        backTitle.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // This tab is the dialog already open, so it is disabled and, below, given the accent
        // background from SDKSettings.firstColor.
        modifyPwdButton.setEnabled(false);
        backText =helper.getView(ResourceUtil.getId(getViewContext(),"usercener_back"));
        backText.setOnClickListener(this);
        accountEdit=helper.getView(ResourceUtil.getId(getViewContext(),"usercenter_account_edit"));
        oldPwdEdit=helper.getView(ResourceUtil.getId(getViewContext(),"old_pwd_edit"));
        newPwdEdit=helper.getView(ResourceUtil.getId(getViewContext(),"new_pwd_edit"));
        confirmPwdEdit=helper.getView(ResourceUtil.getId(getViewContext(),"confirm_pwd_edit"));
        // Prefills the account only when a username is stored; otherwise the field keeps whatever
        // the layout puts in it.
        String username = Utils.getSharedPreferences(getViewContext(), "deepsea","username");
        if(!TextUtils.isEmpty(username)){
            accountEdit.setText(username);
        }
        modifyPwdButton.setBackground(ShapeUtil.generateButtonshare(DensityUtil.dip2px(getViewContext(), 2), SDKSettings.firstColor));
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_user_center_modify_pwd_dialog");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "find_pwd")) {//忘记密码
            DialogViewManager.getInstance().startDialogView(getViewContext(), FindPwdDialog.class);
            dismissDialogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {//返回事件
            dismissDialogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {//邮箱验证
            // Same rule as in FindPwdDialog: the email tab opens only when isShowEmail is true,
            // and otherwise shows a toast and keeps this dialog open.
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
            // The values are copied before the request, so editing the fields afterwards does not
            // change what the callback saves.
            accountName=accountEdit.getEditableText().toString();
            newPwd=newPwdEdit.getEditableText().toString();
            presenter.userModifyPwd(getViewContext(),accountName
                    ,oldPwdEdit.getEditableText().toString()
                    ,newPwd,confirmPwdEdit.getEditableText().toString());
        }
    }

    /**
     * Only code 0 saves the new password and dismisses. The codes -1, -2 and -9 show a toast and
     * keep the form for a retry, and any other code does nothing.
     */
    @Override
    public void receiveUserModifyPwd(int actionType, final String result) {
        //修改密码回调
        if(actionType == 0){
            //请求成功，提示弹窗
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil
                    .getStringId(getViewContext(),"shsdk_modify_pwd_success")));
            //保存新密码
            SharedPreferences preferences = getViewContext().getSharedPreferences("deepsea",
                    Context.MODE_PRIVATE);
            // commit() writes synchronously, so the preference is on disk before the database
            // update below runs.
            SharedPreferences.Editor pwdEditor=preferences.edit();
            pwdEditor.putString("password",newPwd);
            pwdEditor.commit();
            //更新本地数据库中的密码，单引号转义后再拼入SQL
            UserDbHelper userDb=new UserDbHelper(getViewContext());
            // Sets time to the current epoch milliseconds and matches rows by name, so if no
            // stored row has that account name, nothing changes. Example: a password a'b is
            // written as a''b in the SQL text and stored as a'b.
            userDb.executeSql("update user set time = '"+System.currentTimeMillis()+"',pwd = '"+newPwd.replace("'", "''")+"' where name = '"+accountName.replace("'", "''")+"'");
            // Dismisses only after both the preferences and the user table have been updated.
            dismissDialogView();
        }else if(actionType == -1){
            //请求失败，提示弹窗
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil
                    .getStringId(getViewContext(),"shsdk_modify_pwd_fail")));

        }else if(actionType == -2){
            //参数错误，提示弹窗
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil
                    .getStringId(getViewContext(),"shsdk_http_param_error")));

        }else if(actionType == -9){
            //原密码错误，提示弹窗
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil
                    .getStringId(getViewContext(),"shsdk_input_wrong_pwd")));

        }
    }
}
