package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.magic.ui.SafeWebView;

/**
 * The help page, shown in a web view that keeps its own site's links inside and opens others in
 * the browser. Back steps back through the pages visited; handleBack says true once there is none
 * left.
 */
public class HelpFragment extends Fragment {

    static final String HELP_URL = "https://pages.example/fe/app/help.html?name=BelvaTia-64Bit";

    protected SafeWebView webView;

    protected String getUrl() {
        return HELP_URL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new SafeWebView(getActivity(), null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new JsInterface(getActivity()), "droidplugin_app");
        webView.setWebChromeClient(new SafeWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.openLink(url);
                return true;
            }
        });
        webView.loadUrl(getUrl());
        return webView;
    }

    /**
     * Goes back one page if it can; returns true when the screen may close instead.
     */
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }
}
