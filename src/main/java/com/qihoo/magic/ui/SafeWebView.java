package com.qihoo.magic.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/**
 * A WebView without the platform's own script bridges, which pages could otherwise reach. The app
 * runs on API 21 and up, where addJavascriptInterface exposes only @JavascriptInterface methods,
 * so no prompt-based bridge is needed: prompts and page updates are left to the WebView.
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    public boolean handleJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
        return false;
    }

    public void onPageUpdated(WebView view) {
    }

    /**
     * Loads a link of the app's own site here; other sites open in the browser, away from the
     * page's app bridge.
     */
    public void openLink(String url) {
        Uri uri = Uri.parse(url);
        if ("https".equals(uri.getScheme()) && "pages.example".equals(uri.getHost())) {
            loadUrl(url);
        } else {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
