/*
 * Reuses the account registration dialog with a phone layout and an extra button that requests a
 * code. On register, it keeps the phone and passes the password through setPassword, so the
 * inherited registered() saves the phone as the name together with that password.
 */
package sdk.ui.register;

import android.content.Context;
import android.view.View;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHelper;

/**
 * Registration by phone: the code the server sends to the phone, then the password; the phone is
 * the account's name.
 */
public class PhoneRegisterDialog extends AccountRegisterDialog {
    private String phone;

    public PhoneRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_phone_register_dialog");
    }

    @Override
    protected void initView(ViewHelper helper) {
        super.initView(helper);
        helper.getView(id("bt_get_code")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == id("bt_get_code")) {
            // Only the phone field is read here; the presenter checks that it is not empty before
            // sending the request.
            presenter.getPhoneCode(getViewContext(), text("et_phone"));
        } else if (view.getId() == id("bt_register")) {
            phone = text("et_phone");
            setPassword(text("et_pwd"));
            presenter.register(getViewContext(), null, text("et_pwd"), phone, text("et_code"));
        } else {
            // Other taps, such as the login link, go to the account dialog's handler.
            super.onClick(view);
        }
    }

    @Override
    public void receiveRegister(int code, String result) {
        if (code == 0) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_register_success")));
            registered(phone);
        } else {
            ToastUtil.show(getViewContext(), result);
        }
    }
}
