/*
 * Shows a small auto-login banner with the saved account name and, 1500 ms after initView, logs in
 * through LoginPresenter with the name and password saved in the "deepsea" preferences. The
 * switch-user link cancels that timer and opens either LoginDialog or a register dialog instead.
 * The reply comes back through receiveUserLogin, which on success runs the under-age check, then
 * saves the credentials, dismisses the dialog and reports success to the SDK callback; a failure
 * shows a toast and reports failure. canCancel and autoLoginTimer are shared by initView, the
 * back-key listener and the switch link.
 */
package com.dornebex.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.UserDbHelper;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ContentViewHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.ui.manager.DialogViewManager;
import sdk.ui.register.AccountRegisterDialog;
import sdk.ui.register.PhoneRegisterDialog;
import sdk.ui.underage.UnderAgeCallback;
import sdk.ui.underage.UnderAgeManager;

/**
 * 快速登录界面
 */
public class QuickLoginDialog extends BaseDialog<LoginView, LoginPresenter>
        implements LoginView {
    /**
     * Shows the saved username while the automatic login waits.
     */
    private TextView loggingInTip;
    private TextView switchUserView;

    private UnderAgeManager underAgeHelper;

    private String password, username;
    /**
     * Set to true in initView and to false once the user switches; the back-key listener reads it.
     */
    private boolean canCancel = false;

    private AdvertiseManager advertiseManager = null;

    public QuickLoginDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));

    }

    /**
     * 保存用户记录到数据库
     */
    private void saveUserToDb(String name, String pwd, String time,String realname) {
        UserDbHelper user = new UserDbHelper(getViewContext());
        String delSql = "delete from user where name = '" + escapeSql(name) + "'";
        String newSql = "insert into user(name,pwd,time,realname) values('"
                + escapeSql(name)
                + "','" + escapeSql(pwd)
                + "','" + escapeSql(time)
                + "','" + escapeSql(realname)
                + "')";
        user.executeSql(delSql);
        user.executeSql(newSql);
    }

    // 转义单引号，避免拼接的SQL出错或被注入
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initView(ContentViewHelper contentViewHelper) {
        // The window is centred horizontally, wraps its content and is shifted by 38% of the
        // screen height; for a 1920-pixel screen, 1920 * 0.38 = 729.6 truncates to 729, so lp.y =
        // -729.
        Window dialogWindow = getDialogView().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = ((Activity) getViewContext()).getWindowManager()
                .getDefaultDisplay().getHeight();// 获取屏幕高度
        lp.y = -(int) (height * 0.38);
        dialogWindow.setAttributes(lp);

        switchUserView = (TextView) contentViewHelper.getView(ResourceUtil.getId(getViewContext(), "tv_swtich_user"));
        loggingInTip = (TextView) contentViewHelper.getView(ResourceUtil.getId(getViewContext(), "tv_account_logining_tip"));
        SharedPreferences sp = getViewContext().getSharedPreferences("deepsea",
                Context.MODE_PRIVATE);
        username = sp.getString("username", "");
        password = sp.getString("password", "");
        canCancel =true;
        loggingInTip.setText(username);

        // 自动登录期间拦截返回键
        getDialogView().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // While canCancel is true, the first back press (repeat count 0) is consumed, so
                // back does not close the banner during auto login; after a switch the listener
                // returns false and the press goes on to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (!canCancel) {  //已经切换成功（切换为账号登录，注册），不会点击有效
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
        // The task fires once after 1500 ms; the dialog is hidden rather than dismissed when the
        // login starts, and dismissDialogView runs only on the success path.
        autoLoginTimer = new Timer();
        autoLoginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The login starts on the main thread, so this timer's thread is free again.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.userLogin(getViewContext(), username, password);
                        QuickLoginDialog.this.hideDialogView();
                    }
                });
            }
        }, 1500);

        if (null != switchUserView) {
            switchUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel only stops a task that has not run yet; once the 1500 ms have passed,
                    // the login is already posted. Clearing canCancel lets the back key through
                    // again.
                    autoLoginTimer.cancel();
                    canCancel = false;
                    jumpToLoginOrRegister();
                    dismissDialogView();
                }
            });
        }

    }

    /**
     * Created in initView and cancelled only by the switch-user link.
     */
    private Timer autoLoginTimer;

    private void jumpToLoginOrRegister() {
        // With no saved username, a register dialog opens, either the phone or the account version
        // depending on isPhoneRegister; otherwise LoginDialog opens.
        String nickName = Utils.getSharedPreferences(getViewContext(), "deepsea", "username");
        if (nickName.equals("")) {
            if (SDKSettings.isPhoneRegister) {
                DialogViewManager.getInstance().startDialogView(getViewContext(), PhoneRegisterDialog.class);
            } else {
                DialogViewManager.getInstance().startDialogView(getViewContext(), AccountRegisterDialog.class);
            }

        } else {
            DialogViewManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
        }
    }

    @Override
    protected int getLayoutResId() {
        // The layout must define the tv_swtich_user and tv_account_logining_tip ids used in
        // initView.
        return ResourceUtil.getLayoutId(this.getViewContext(), "sh_quick_login_auto921_dialog");
    }


    @Override
    public void receiveUserLogin(int code, String message) {
        SHLog.i("receiveUserLogin==code==" + code);
        // Code 0 means success with a JSON body holding uid, tokenid and uname; any other code's
        // message is shown as text.
        if (code == 0) {
            //登录成功，进行年龄判断
            try {
                // A missing key or a body that is not JSON throws here; the catch only prints it,
                // so no login report reaches the SDK callback.
                JSONObject jsonObject = new JSONObject(message);
                String gamerId = jsonObject.getString("uid");
                final String timestamp = "" + System.currentTimeMillis();
                final String tokenId = jsonObject.getString("tokenid");
                final String uname = jsonObject.getString("uname");
                Boolean isRegister = jsonObject.optBoolean("is_register", false);
                // uid and token are set before the under-age request, which is called with
                // SDKSettings.uid.
                SDKSettings.uid = gamerId;
                SDKSettings.token = tokenId;

                //判断年龄
                underAgeHelper = UnderAgeManager.getInstance((Activity) getViewContext());
                //查询年龄接口
                underAgeHelper.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
                    @Override
                    public void isLoginLimit(boolean isLimit) {
                        SDKEntry.getSdkInstance().logined = true;
                        SharedPreferences sp = getViewContext().getSharedPreferences("deepsea", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // Preferences get the server's uname, while the table row below is written
                        // with username, the name read from preferences in initView; both use the
                        // password read in initView.
                        edit.putString("username", uname);
                        edit.putString("password", password);
                        edit.putString("isPush", "true");
                        edit.commit();

                        saveUserToDb(username, password, timestamp, "1");
                        dismissDialogView();
                        advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                        advertiseManager.login((Activity) getViewContext());
                        JSONObject object = new JSONObject();
                        try {
                            object.put("uid",gamerId);
                            object.put("token",tokenId);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The success report carries only uid and token, and is sent after the
                        // advertise manager's login call.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true,object.toString());
                    }
                },true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            // On failure the message goes to a toast and to onLoginCallback(false, message), and
            // logined is reset to false.
            ToastUtil.show(getViewContext(), message);
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false,message);
            SDKEntry.getSdkInstance().logined = false;

        }
    }
}
