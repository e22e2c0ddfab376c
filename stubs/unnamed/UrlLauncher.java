// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): opens an ad's
// link in the app that handles it.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class UrlLauncher {
    private UrlLauncher() {
    }

    static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // As openUrl, but a link that no app handles is dropped.
    static void openUrlSafely(Context context, String url) {
        try {
            openUrl(context, url);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
