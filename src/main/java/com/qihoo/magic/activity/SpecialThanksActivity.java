/*
 * Displays a thanks page in a web view, or an error view with a retry button when there is no
 * network. loadPage switches back to the content view, resets the progress bar and starts the
 * load. ThanksWebClient hides the bar once a page finishes and hands every link to the view's
 * openLink instead of loading it in place.
 */
package com.qihoo.magic.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qihoo.magic.core.DockerActivity;
import com.qihoo.magic.ui.SafeWebView;

import info.cloneapp.belvatia.arm64.R;

import unnamed.JsInterface;
import unnamed.SafeWebChromeClient;
import unnamed.ViewStyler;
import unnamed.PermissionHelper;

/**
 * Show Special Thanks Activity
 */
public class SpecialThanksActivity extends DockerActivity implements View.OnClickListener {

    SafeWebView webView;
    ProgressBar progressBar;
    ViewGroup contentView;
    ViewGroup errorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);

        ViewStyler.applyTheme(this);
        ViewStyler.applyViewTheme(this, findViewById(R.id.ds));
        contentView = (ViewGroup) findViewById(R.id.eh);
        errorView = (ViewGroup) findViewById(R.id.ek);

        findViewById(R.id.dt).setOnClickListener(this);

        webView = (SafeWebView) findViewById(R.id.ei);
        progressBar = (ProgressBar) findViewById(R.id.ej);

        webView.getSettings().setJavaScriptEnabled(true);
        // With JavaScript enabled above, scripts in the loaded page can call JsInterface under the
        // name droidplugin_app.
        webView.addJavascriptInterface(new JsInterface(this), "droidplugin_app");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new ThanksWebClient(this));
        webView.setWebChromeClient(new SafeWebChromeClient());
        if (!PermissionHelper.isNetworkAvailable(this)) {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            // The retry button gets its listener only when the screen opens offline.
            findViewById(R.id.el).setOnClickListener(this);
        }else{
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loadPage("https://pages.example/fe/app/2017/12/special_thanks.html?name=BelvaTia-64Bit");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dt: {
                finish();
            }
            break;
            case R.id.el: {
                // Retry does nothing while the network is still down, and the error view stays.
                if(PermissionHelper.isNetworkAvailable(this)){
                    loadPage("https://pages.example/fe/app/2017/12/special_thanks.html?name=BelvaTia-64Bit");
                }
            }
            break;
        }
    }

    public void loadPage(String target) {
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        webView.loadUrl(target);
    }

    final class ThanksWebClient extends WebViewClient {

        ThanksWebClient(Context context) {
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // Progress is hidden on every finished load, including loads started by retry.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the web view from loading the link itself.
            webView.openLink(url);
            return true;
        }
    }
}
