package unnamed;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * Puts an adapter on a list with a section index strip, which is shown when enabled.
 */
public class ContactListHelper {

    public final BaseContactListView listView;

    public ContactListHelper(Context context, BaseContactListView listView) {
        this.listView = listView;
    }

    public void enable(boolean enabled) {
        listView.hideScrollBar = !enabled;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        listView.initTransport();
        // The strip is new, so it is told the list's current size.
        listView.scrollBar.onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
    }
}
