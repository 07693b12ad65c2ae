/*
 * Shows the order's name, price and id from the intent extras and loads its pay URL in a WebView.
 * The done button posts the order id to sdk/pay_query through SDKManager.post. A reply whose data
 * says paid finishes the page with result 1; any other reply shows a not-paid toast and the page
 * stays open.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;

import org.json.JSONObject;

/**
 * The SDK's pay page: the order and the server's pay page for it. "Paid" asks the server and
 * closes with result 1 once the order is paid; closing (or back) gives result 2.
 */
public class PayActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by resource name at run time, so the layout must define tv_pay_order,
        // wv_pay, bt_pay_done and bt_pay_close.
        setContentView(ResourceUtil.getLayoutId(this, "sh_pay_activity"));
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_pay_order"))).setText(
                getIntent().getStringExtra("product_name") + "  ¥" + getIntent().getStringExtra("pay_money")
                        + "\n" + getIntent().getStringExtra("order_id"));
        ((WebView) findViewById(ResourceUtil.getId(this, "wv_pay"))).loadUrl(getIntent().getStringExtra("pay_url"));
        findViewById(ResourceUtil.getId(this, "bt_pay_done")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "bt_pay_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click that is not the close button is treated as done, so only the two buttons
        // registered in onCreate should reach this listener.
        if (view.getId() == ResourceUtil.getId(this, "bt_pay_close")) {
            onBackPressed();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", getIntent().getStringExtra("order_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKManager.post("sdk/pay_query", params, new SDKManager.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                // A null reply from a failed request, a missing data object, or a paid flag that
                // is absent or false all count as unpaid.
                JSONObject data = reply == null ? null : reply.optJSONObject("data");
                if (data != null && data.optBoolean("paid")) {
                    setResult(1);
                    finish();
                } else {
                    ToastUtil.show(PayActivity.this, getString(ResourceUtil.getStringId(PayActivity.this, "sh_not_paid")));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        finish();
    }
}
