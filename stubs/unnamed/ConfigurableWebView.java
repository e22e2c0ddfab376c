// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): the web view
// its ad pages are shown in; those pages run scripts.
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

class ConfigurableWebView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    ConfigurableWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
