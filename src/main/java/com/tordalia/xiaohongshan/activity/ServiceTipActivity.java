/*
 * Shows the terms-of-service page: it sets the layout and title, gets a WebView from the base
 * class for R.id.weblayout, and loads the termOfService URL from the initial preferences.
 */
package com.tordalia.xiaohongshan.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseWebActivity;

public class ServiceTipActivity extends BaseWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyContentView(R.layout.service_webview);
		setMyTitle(R.string.servicetip);
		WebView webview = initWebView(R.id.weblayout);
		webview.loadUrl(MyApplication.getInitPref().termOfService);
	}
	
}
