/*
 * Shows an agreement or help page in a WebView, with the page and title picked by the integer
 * extra "helpCode". onCreate wires the back button to finish, configures the WebView, and installs
 * a client that keeps links inside it and refuses pages with certificate errors. It then loads the
 * chosen page.
 */
package com.chinaums.pppay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.net.http.SslError;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpActivity extends BasicActivity {

	ImageView returnButton;
	TextView titleView;
	WebView webView;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help_protocal);
		
		// The back image is made visible and simply closes the activity; no result is set.
		returnButton = findViewById(R.id.uptl_return);
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		titleView = findViewById(R.id.uptl_title);
		titleView.setTextSize(17);
		
		webView = findViewById(R.id.help_webview);
		// File access and DOM storage are enabled and cached copies are preferred over the
		// network, so a page seen once can load from cache.
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);		
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  
		
		// 设置支持JavaScript    
		webSettings.setJavaScriptEnabled(true);
		// 设置存储      
		webSettings.setDomStorageEnabled(true);      
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);      
		webSettings.setSavePassword(false);
		
		// Every link is loaded back into this same WebView, and returning true tells the WebView
		// the host handled it, so navigation never leaves this screen for an outside browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    view.loadUrl(url);
			    return true;
			}
			// No path calls handler.proceed, so any page whose certificate fails validation stays
			// unloaded.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();  // 拒绝证书有误的页面
			}
		});

		// A missing extra yields 0, which matches no case: the title keeps its layout text and
		// nothing is loaded. Codes 100 and 101 load the same page under different titles, while
		// 102 and 103 share a title but load different pages.
		Intent intent = getIntent();
		int code = intent.getIntExtra("helpCode", 0);
		switch (code) {
		case 100:
			titleView.setText(getResources().getString(R.string.ppplugin_user_agreement_prompt));
			webView.loadUrl("https://www.payservice.example/static/kjzf.html");
			break;
		case 101:
			titleView.setText(getResources().getString(R.string.ppplugin_quickpay_agreement_prompt));
			webView.loadUrl("https://www.payservice.example/static/kjzf.html");
			break;
		case 102:
			titleView.setText(getResources().getString(R.string.ppplugin_payhelp_title));
			webView.loadUrl("https://www.payservice.example/Info/2887616");
			break;
		case 103:
			titleView.setText(getResources().getString(R.string.ppplugin_payhelp_title));
			webView.loadUrl("https://www.payservice.example/Info/2882703");
			break;
		case 104:
			titleView.setText(getResources().getString(R.string.ppplugin_input_agreement_link_prompt));
			webView.loadUrl("https://www.payservice.example/Info/3695656");
			break;
		case 105:
			titleView.setText(getResources().getString(R.string.ppplugin_input_agreement_link_prompt_ums_private));
			webView.loadUrl("https://www.payservice.example/Info/3695702");
			break;
		case 106:
			titleView.setText(getResources().getString(R.string.ppplugin_input_agreement_link_prompt_qmf_account_pay));
			webView.loadUrl("https://www.payservice.example/Info/3695834");
			break;
		case 107:
			titleView.setText(getResources().getString(R.string.ppplugin_input_agreement_link_prompt_customer_equity));
			webView.loadUrl("https://www.payservice.example/Info/3695732");
		default:
			break;
		}
	}

}
