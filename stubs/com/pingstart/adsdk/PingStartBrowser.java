// Stand-in for the PingStart ad SDK (com.pingstart.adsdk): the in-app browser that shows an ad's
// landing page, given as the "extra_url" extra.
package com.pingstart.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PingStartBrowser extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
