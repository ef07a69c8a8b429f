package com.tordalia.xiaohongshan.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Activity base for a screen showing one web page; links open in the same view.
 */
public class BaseWebActivity extends BaseActivity {

	protected WebView initWebView(int id) {
		// id must name a WebView in the content view that is already set.
		WebView webView = (WebView) findViewById(id);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a client set, the view loads clicked links itself instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		return webView;
	}
}
