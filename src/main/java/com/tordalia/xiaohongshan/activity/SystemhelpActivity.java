/*
 * Shows the help page in a WebView, loading the URL stored in the app preferences' help field
 * after logging it under the tag "test".
 */
package com.tordalia.xiaohongshan.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.tordalia.xiaohongshan.MyApplication;
import com.tordalia.xiaohongshan.R;
import com.tordalia.xiaohongshan.base.BaseWebActivity;

public class SystemhelpActivity extends BaseWebActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMyContentView(R.layout.help_webview);
        this.setMyTitle(R.string.systemhelp);
        WebView webview = initWebView(R.id.weblayout);
        Log.e("test", MyApplication.getPref().help);
        webview.loadUrl(MyApplication.getPref().help);
    }
}
