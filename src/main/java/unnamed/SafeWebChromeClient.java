/*
 * Forwards progress, title and JavaScript prompt callbacks to a SafeWebView when the WebView is
 * one. Progress and title changes both call onPageUpdated. A prompt goes to handleJsPrompt first
 * and reaches the default WebChromeClient handling only when that returns false. Exceptions from
 * these calls are printed and swallowed, so a failure there never breaks the callback.
 */
package unnamed;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.qihoo.magic.ui.SafeWebView;

public class SafeWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The instanceof check means a plain WebView using this client gets only the superclass
        // behaviour.
        try {
            if(view instanceof SafeWebView) {
                ((SafeWebView)view).onPageUpdated(view);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Called after the forward, so default progress handling still runs when onPageUpdated
        // throws.
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {

        try {
            if(view instanceof SafeWebView) {
                // let the SafeWebView handle the prompt first
                if(((SafeWebView)view).handleJsPrompt(view, url, message, defaultValue, result)) {
                    // Returning true reports the prompt as handled, so the default prompt dialog
                    // is not shown.
                    return true;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached when the view is not a SafeWebView, when handleJsPrompt returned false, or when
        // it threw.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is not passed on; the view is only told that the page changed.
        try {
            if(view instanceof SafeWebView) {
                ((SafeWebView)view).onPageUpdated(view);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
