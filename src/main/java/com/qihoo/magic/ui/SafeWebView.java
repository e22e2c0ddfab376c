package com.qihoo.magic.ui;

import android.content.Context;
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
}
