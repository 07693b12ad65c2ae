package com.dornebex.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornebex.util.SDKSettings;

/**
 * The floating ball's H5 page, with WebBridge as its JavaScript object "shBridge". The page closes
 * it, or closes it with result 102 and the name of the view the SDK is to show ("anyView").
 */
public class FloatH5Activity extends Activity {
    public static final int REQUEST_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.addJavascriptInterface(new WebBridge(this), "shBridge");
        setContentView(web);
        web.loadUrl(SDKSettings.sdkUrl + "float.html?uid=" + SDKSettings.uid + "&token=" + SDKSettings.token);
    }
}
