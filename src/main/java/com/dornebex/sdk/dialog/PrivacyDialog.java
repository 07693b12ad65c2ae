/*
 * Shows a non-cancelable dialog whose tip text comes from tipName, which subclasses override to
 * ask a different question. Two links open agreementUrl and privacyUrl in a viewing activity, and
 * two buttons forward to the listeners set by the caller. The click handlers read the URLs and
 * listeners only when tapped, so both must be set before the user can tap.
 */
package com.dornebex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

/**
 * Asks the user to accept the user agreement and the privacy policy; the links open the pages.
 */
public class PrivacyDialog extends Dialog {
    public String agreementUrl;
    public String privacyUrl;
    private View.OnClickListener confirmListener;
    private View.OnClickListener refuseListener;

    public PrivacyDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
        // Back presses and outside touches cannot dismiss it, so the user has to choose agree or
        // refuse.
        setCancelable(false);
    }

    /** The text that this dialog asks with. */
    protected String tipName() {
        return "sh_privacy_tip";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "sh_privacy_dialog"));
        ((TextView) findViewById(ResourceUtil.getId(getContext(), "tv_privacy_tip")))
                .setText(ResourceUtil.getStringId(getContext(), tipName()));
        // The URLs are set after show(), so they are read when a link is tapped.
        findViewById(ResourceUtil.getId(getContext(), "tv_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(agreementUrl);
            }
        });
        findViewById(ResourceUtil.getId(getContext(), "tv_privacy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(privacyUrl);
            }
        });
        findViewById(ResourceUtil.getId(getContext(), "bt_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tapped button view; nothing here dismisses the dialog, so the
                // listener must do that itself.
                confirmListener.onClick(v);
            }
        });
        findViewById(ResourceUtil.getId(getContext(), "bt_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseListener.onClick(v);
            }
        });
    }

    private void open(String url) {
        // Any installed app that handles ACTION_VIEW for the parsed URI opens the page.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setRefuseListener(View.OnClickListener listener) {
        this.refuseListener = listener;
    }
}
