/*
 * Loads URLs into a weakly held WebView, doing nothing once the view is gone.
 */
package unnamed;

import android.webkit.WebView;

public class WebViewReference extends ViewReference<WebView> {
    public WebViewReference(WebView webView) {
            super(webView);
    }

    /**
     * Formats the url with UrlUtils.formatUrl first, then loads it the same way.
     */
    public void loadEncodedUrl(String url) {
        loadUrl(UrlUtils.formatUrl(url));
    }

    public void loadUrl(String url) {
        WebView webView = this.get();
        if(null != webView) {
            webView.loadUrl(url);
        }
    }

}
