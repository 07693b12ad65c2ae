/*
 * Builds a form from the sh_band_dialog layout whose commit request, title and code requirement
 * come from three overridable methods, which subclasses change to make the e-mail and unbind
 * forms. Clicks send requests through BandPresenter, which routes each reply by URL back to a
 * receive method here. showResult then toasts the reply and closes the form when the code is 0.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BaseView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHelper;

/**
 * Binds a phone to the account with the code sent to it. The e-mail and unbind screens are the same
 * form with their own requests.
 */
public class BandPhoneDialog extends BaseDialog<BaseView, BandPresenter>
        implements BandPhoneView, View.OnClickListener {
    /**
     * Set in initView, so text and other lookups through it may only run after the view has been
     * initialised.
     */
    protected ViewHelper helper;

    public BandPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
    }

    /** The request of the commit button. */
    protected String commitUrl() {
        return "user/bind_phone";
    }

    /** The title of the form; also the name of its string. */
    protected String titleName() {
        return "sh_band_phone";
    }

    /** Whether the form asks for a code sent to the phone. */
    protected boolean needsCode() {
        return true;
    }

    @Override
    protected BandPresenter createPresenter() {
        return new BandPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "sh_band_dialog");
    }

    /**
     * Ids are looked up by resource name on each call, so the layout must define every name used
     * in this form.
     */
    protected int id(String name) {
        return ResourceUtil.getId(getViewContext(), name);
    }

    protected String text(String name) {
        // Returns the field's current text, which is empty when nothing was typed; BandPresenter
        // refuses empty values.
        return ((EditText) helper.getView(id(name))).getText().toString();
    }

    @Override
    protected void initView(ViewHelper helper) {
        this.helper = helper;
        ((TextView) helper.getView(id("tv_band_title"))).setText(ResourceUtil.getStringId(getViewContext(), titleName()));
        // Hiding the code views matters because onClick still handles bt_get_code; once hidden,
        // the button cannot be tapped.
        if (!needsCode()) {
            helper.getView(id("et_code")).setVisibility(View.GONE);
            helper.getView(id("bt_get_code")).setVisibility(View.GONE);
        }
        helper.getView(id("bt_get_code")).setOnClickListener(this);
        helper.getView(id("usercenter_commit")).setOnClickListener(this);
        helper.getView(id("usercener_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == id("bt_get_code")) {
            // Every subclass, the unbind forms included, uses this same user/phone_code request
            // with only the entered value.
            presenter.request(getViewContext(), "user/phone_code", text("et_value"));
        } else if (view.getId() == id("usercenter_commit")) {
            // Forms that need a code send the value and then the code, in that order;
            // BandPresenter puts the uid before both.
            if (needsCode()) {
                presenter.request(getViewContext(), commitUrl(), text("et_value"), text("et_code"));
            } else {
                presenter.request(getViewContext(), commitUrl(), text("et_value"));
            }
        } else if (view.getId() == id("usercener_back")) {
            dismissDialogView();
        }
    }

    /** Shows the reply; a done request closes the form. */
    protected void showResult(int code, String result) {
        ToastUtil.show(getViewContext(), code == 0
                ? getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_done")) : result);
        // Only code 0 closes the form; any other code leaves it open with the server's text shown.
        if (code == 0) dismissDialogView();
    }

    @Override
    public void receiveUserBandPhone(int actionType, String userInfo) {
        showResult(actionType, userInfo);
    }

    @Override
    public void receiveUserBandPhoneGetCode(int actionType, String userInfo) {
        // Success toasts sh_code_sent and failure shows the reply text; the form stays open either
        // way.
        ToastUtil.show(getViewContext(), actionType == 0
                ? getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "sh_code_sent")) : userInfo);
    }
}
