// Stand-in for the PingStart ad SDK's viewability part (an internal part, named into package
// unnamed): as VisibleEventTask, for the state in which the ad views are hidden.
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

final class HiddenEventTask extends VisibleEventTask {
    HiddenEventTask(ViewabilityCallbacks.Listener listener, OverlayRegistry registry, HashSet<String> names,
                    JSONObject data, double time) {
        super(listener, registry, names, data, time);
    }
}
