// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): one ad
// network's native ads.
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.Map;

interface AdProvider {
    // What a network's answer goes to. The stand-in has no networks, so there is no answer to hear.
    interface Callback {
    }

    void load(Context context, Map<String, String> extras, int maxAds, Callback callback);

    void bindView(AdMediaInfo adMediaInfo, View view);

    void destroy();
}
