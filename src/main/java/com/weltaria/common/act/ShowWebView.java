/*
 * Activity that shows an ad page in a full-screen WebView, taking the url and title from intent
 * extras.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 站内打开广告页面：extra url 为地址，title 为标题
 */
public class ShowWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links inside this WebView instead of opening an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
