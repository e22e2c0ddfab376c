/*
 * Holds an Activity only weakly, through WeakHolder, so this holder does not keep it alive.
 */
package unnamed;

import android.app.Activity;

public class ActivityReference extends WeakHolder<Activity> {
    public ActivityReference(Activity activity) {
        super(activity);
    }
}
