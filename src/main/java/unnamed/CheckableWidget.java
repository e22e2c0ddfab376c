/*
 * Checkable contract for views that also report each checked-state change, with the source view,
 * to a listener.
 */
package unnamed;

import android.view.View;
import android.widget.Checkable;

public interface CheckableWidget extends Checkable {
    public interface OnCheckedChangedListener {
        public void onCheckedChanged(View view, boolean checked);
    }
    
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener);
}
