// Stand-in for the PingStart ad SDK's viewability part (an internal part, named into package
// unnamed): records the state of the watched ad views (data) as the listener's last state. The
// SDK also sends it to the ad pages named in the set; the stand-in serves no ads, so there are none.
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

class VisibleEventTask extends SerialTask {
    private final ViewabilityCallbacks.Listener listener;
    private final JSONObject data;

    VisibleEventTask(ViewabilityCallbacks.Listener listener, OverlayRegistry registry, HashSet<String> names,
                     JSONObject data, double time) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.setData(data);
        super.onPostExecute(result);
    }
}
