/*
 * Builds its screen in code: two link labels and two buttons in a vertical layout, while the link
 * URLs are fetched in the background. Agreeing saves the current time, closes the screen and calls
 * login() again; a link opens in an outside viewer only after the fetch has succeeded.
 */
package com.zenrotor.huounion.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.BaseServerCallback;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.pojo.PrivacyPolicyBean;
import com.zenrotor.huounion.sdk.storage.SdkStorage;

/**
 * The union privacy policy that the startup reply asks for: its links come from get/user/protocol;
 * agreeing is kept and the login goes on, refusing closes the screen.
 */
public class PrivacyPolicyActivity extends Activity {
    /**
     * Stays null until initPrivacyPolicy answers with success; while it is null, for example after
     * a failed request, taps on the link labels do nothing.
     */
    private PrivacyPolicyBean links;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text("用户协议", 1));
        layout.addView(text("隐私政策", 2));
        Button agree = new Button(this);
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is saved as the time of the tap in milliseconds, before finish()
                // and login() are called.
                SdkStorage.getInstance().setPrivacyAgreement(String.valueOf(System.currentTimeMillis()));
                finish();
                HuoUnionSDK.getInstance().login();
            }
        });
        Button refuse = new Button(this);
        refuse.setText("不同意");
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(agree);
        layout.addView(refuse);
        setContentView(layout);
        NetworkApi.getInstance().initPrivacyPolicy().enqueue(new BaseServerCallback<PrivacyPolicyBean>() {
            @Override
            public void onSuccess(PrivacyPolicyBean data, String msg) {
                links = data;
            }
        });
    }

    /**
     * Builds one tappable label: a which of 1 opens the protocol URL, and any other value opens
     * the policy URL.
     */
    private TextView text(String label, final int which) {
        TextView link = new TextView(this);
        link.setText(label);
        link.setTextColor(0xFF1565C0);
        link.setPadding(24, 24, 24, 24);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (links == null) return;
                String url = which == 1 ? links.getUrlProtocol() : links.getUrlPolicy();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        return link;
    }
}
