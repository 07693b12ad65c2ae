/*
 * WebViewClient for RKMaiActivity that serves selected requests from the app's assets, hands
 * non-web URLs to other apps, and logs each page start. Both shouldInterceptRequest overloads walk
 * the activity's webLoadAssertList. Each answers with the first entry whose name occurs in the
 * request, opening the asset by that same name. The String overload matches against the whole URL,
 * while the API 21 overload matches only the URL path. Anything unmatched falls back to the
 * default network load.
 */
package com.zenrotor.huounion.sdk.ui;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenrotor.huounion.sdk.domain.WebLoadAssert;
import com.zenrotor.huounion.sdk.util.LogUtils;

import java.io.IOException;

class MaiWebViewClient extends WebViewClient {
    /**
     * Supplies the asset list and the AssetManager; the list is read on every intercepted request,
     * so entries added later only affect later requests.
     */
    final RKMaiActivity activity;
    MaiWebViewClient(RKMaiActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
     }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.e("testWebview onPageStarted", "url=" +url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The version check limits asset lookup to API 11 and above; on older devices every
        // request goes straight to super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            //命中本地资源时从assets中加载
            for (WebLoadAssert wla : activity.webLoadAssertList) {
                if (url.contains(wla.getName())) {
                    try {
                        return new WebResourceResponse(wla.getMimeType(), "UTF-8", activity.getAssets().open(wla.getName()));
                    } catch (IOException e) {
                        // An unreadable asset is only logged; the loop goes on to later entries
                        // and may end in a network load.
                        e.printStackTrace();
                    }
                }
            }

        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.e("RKMaiActivity", "url= "+url);
        // A URL starting with http (which includes https) or ftp stays in the WebView, since
        // returning false lets it load the page itself.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
            //如果是网页则加载网页
            return false;
        }else{
            //如果不是网页则交给系统中对应的应用打开
            try {
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri= Uri.parse(url);
                intent.setData(uri);
                // Schemes such as tel: or a custom app scheme go to whichever installed app
                // handles ACTION_VIEW for that URI.
                view.getContext().startActivity(intent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(view.getContext(),"手机还没有安装支持打开此网页的应用！",Toast.LENGTH_SHORT).show();
            }
            // True is returned even when no app was found, so the WebView does not try to load the
            // scheme itself.
            return true;
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        for (WebLoadAssert wla : activity.webLoadAssertList) {
            if (request.getUrl().getPath().contains(wla.getName())) {
                try {
                    return new WebResourceResponse(wla.getMimeType(), "UTF-8", activity.getAssets().open(wla.getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

}
