/*
 * A dialog that registers an account, with its layout, view ids and strings looked up by name
 * through ResourceUtil. The register button reads the account and password and hands them to
 * RegisterPresenter, which answers through receiveRegister; on code 0, the name and password are
 * saved and this dialog is swapped for LoginDialog. PhoneRegisterDialog reuses this flow with its
 * own layout and fields.
 */
package sdk.ui.register;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dornebex.base.BaseDialog;
import com.dornebex.login.LoginDialog;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHelper;

import sdk.ui.manager.DialogViewManager;

/**
 * Registration by account name and password; a registered account goes to the login screen.
 */
public class AccountRegisterDialog extends BaseDialog<RegisterView, RegisterPresenter>
        implements RegisterView, View.OnClickListener {
    protected ViewHelper helper;
    /**
     * Kept from the last register tap so that receiveRegister, which runs later, saves the same
     * values; subclasses set the password through setPassword.
     */
    private String account, password;

    public AccountRegisterDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_register_dialog");
    }

    @Override
    protected void initView(ViewHelper helper) {
        this.helper = helper;
        // Not cancelable, so back presses and taps outside the dialog do not close it.
        setCancelable(false);
        helper.getView(id("bt_register")).setOnClickListener(this);
        helper.getView(id("tv_to_login")).setOnClickListener(this);
    }

    protected int id(String name) {
        return ResourceUtil.getId(getViewContext(), name);
    }

    protected String text(String name) {
        return ((EditText) helper.getView(id(name))).getText().toString();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == id("bt_register")) {
            account = text("et_account");
            password = text("et_pwd");
            presenter.register(getViewContext(), account, password, null, null);
        } else if (view.getId() == id("tv_to_login")) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDialogView();
        }
    }

    protected void registered(String name) {
        // Saves the new name and the last entered password in the "deepsea" preferences; commit
        // writes them at once, before the login dialog opens.
        getViewContext().getSharedPreferences("deepsea", Context.MODE_PRIVATE).edit()
                .putString("username", name).putString("password", password).commit();
        DialogViewManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
        dismissDialogView();
    }

    @Override
    public void receiveRegister(int code, String result) {
        if (code == 0) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_register_success")));
            registered(account);
        } else {
            ToastUtil.show(getViewContext(), result);
        }
    }

    protected void setPassword(String password) {
        this.password = password;
    }
}
