/*
 * A WebView for the rewarded-video landing page that turns links in one custom scheme into actions
 * instead of page loads.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VideoLandingView extends ConfigurableWebView {

    private Activity activity;

    public VideoLandingView(final Activity activity) {
        super(activity);
        this.activity = activity;
        setWebViewClient(new ActionClient());
    }

    class ActionClient extends WebViewClient {

        private ActionClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            final Uri parsedUri = Uri.parse(url);
            final String scheme = parsedUri.getScheme();
            // Any URL in the action scheme returns true so the WebView does not load it, even when
            // the host matches neither action. The click host opens the offer; the close host
            // finishes the activity before RewardedVideoManager.destroy runs.
            if (VideoCache.Key.VIDEO_ACTION_SCHEME.getValue().equals(scheme)) {
                String host = parsedUri.getHost();
                if (VideoCache.Key.VIDEO_ACTION_CLICK.getValue().equals(host)) {
                    RewardedVideoManager.openOffer();
                } else if (VideoCache.Key.VIDEO_ACTION_CLOSE.getValue().equals(host)) {
                    activity.finish();
                    RewardedVideoManager.destroy();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

}
