/*
 * Shows the web page named by the INTENT_URL extra in a WebView under a title bar. When there is
 * no network it shows an error panel with a retry button instead. start packs the title and
 * address into the intent that onCreate reads back. If the title is empty, the bar shows the
 * page's own title as loading starts. Back first walks the WebView history and closes the activity
 * only when no history is left.
 */
package com.qihoo.magic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.magic.core.DockerActivity;
import com.qihoo.magic.ui.SafeWebView;

import info.cloneapp.belvatia.arm64.R;

import unnamed.JsInterface;
import unnamed.SafeWebChromeClient;
import unnamed.ViewStyler;
import unnamed.PermissionHelper;

public class CommH5Activity extends DockerActivity implements View.OnClickListener {

    ViewGroup contentLayout;
    ViewGroup errorLayout;
    SafeWebView webView;
    ProgressBar progressBar;
    TextView titleView;

    private String url;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);

        ViewStyler.styleWindow(this);
        View rootView = findViewById(R.id.ds);
        ViewStyler.styleRootView(this, rootView);

        titleView = (TextView) findViewById(R.id.eg);
        contentLayout = (ViewGroup) findViewById(R.id.eh);
        errorLayout = (ViewGroup) findViewById(R.id.ek);
        findViewById(R.id.dt).setOnClickListener(this);
        webView = (SafeWebView) findViewById(R.id.ei);
        progressBar = (ProgressBar) findViewById(R.id.ej);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Scripts in the loaded pages can call a JsInterface bound to this activity under the name
        // droidplugin_app.
        webView.addJavascriptInterface(new JsInterface(this), "droidplugin_app");
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new H5WebClient(this));
        webView.setWebChromeClient(new SafeWebChromeClient());

        Intent intent = getIntent();
        url = intent.getStringExtra("INTENT_URL");
        title = intent.getStringExtra("INTENT_TITLE");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Without network the page is not loaded. The retry button reloads the stored url only
        // once the network is available again.
        if (!PermissionHelper.isNetworkAvailable(this)) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.el).setOnClickListener(this);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            showUrl(url);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dt:
                finish();
                break;
            case R.id.el:
                if (PermissionHelper.isNetworkAvailable(this)) {
                    showUrl(url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the progress bar to zero and shows it. H5WebClient hides it again when the page
     * finishes.
     */
    public void showUrl(String url) {
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        webView.loadUrl(url);
    }

    /**
     * Returns true when the WebView has no history to go back to, which tells the caller to close
     * the activity.
     */
    public boolean handleBack() {
        boolean finish = true;
        if (webView.canGoBack()) {
            webView.goBack();
            finish = false;
        }
        return finish;
    }

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, CommH5Activity.class);
        intent.putExtra("INTENT_TITLE", title);
        intent.putExtra("INTENT_URL", url);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (handleBack()) {
            super.onBackPressed();
            finish();
        }
    }

    final class H5WebClient extends WebViewClient {

        H5WebClient(Context context) {
        }

        @Override
        public final void onPageFinished(WebView webView, String str) {
            progressBar.setVisibility(View.GONE);
            CommH5Activity.this.webView.setVisibility(View.VISIBLE);

        }

        @Override
        public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            // The title from the intent takes precedence; the bar shows the page title only when
            // that extra is empty.
            if (TextUtils.isEmpty(title)) {
                CommH5Activity.this.titleView.setText(webView.getTitle());
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Links from this feed page open in an external browser
            if ("https://www.thestartmagazine.com/feed/summary?isDesktop=false&publisherId=YOUR_PUBLISHER_ID&key=YOUR_API_KEY&vendor=365scores&genericDimension=FWC&countryCode=MX&language=es".equals(url)) {
                // The external viewer is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is added.
                Uri uri = Uri.parse(str);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(it);
                return true;
            }
            // Every other link loads in this WebView. Both branches return true, so the WebView
            // never navigates on its own.
            webView.loadUrl(str);
            return true;
        }
    }
}
