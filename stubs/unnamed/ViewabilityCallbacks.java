// Stand-in for the PingStart ad SDK's viewability part (an internal part, named into package
// unnamed): what its queued viewability tasks share.
package unnamed;

import org.json.JSONObject;

final class ViewabilityCallbacks {
    private ViewabilityCallbacks() {
    }

    interface Listener {
        // The last state the tasks recorded, or null.
        JSONObject getData();

        void setData(JSONObject data);
    }
}
