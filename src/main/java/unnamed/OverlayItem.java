package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A named view watched for overlays. It is active while its view is attached to a window.
 */
public class OverlayItem {
    private final String name;
    private final ViewReference<View> view;

    public OverlayItem(String name, View view) {
        this.name = name;
        this.view = new ViewReference<View>(view);
    }

    public String getName() {
        return name;
    }

    public View getView() {
        return view.get();
    }

    public boolean isActive() {
        View current = view.get();
        return current != null && current.isAttachedToWindow();
    }

    public ViewHierarchy getViewHierarchy() {
        return new ViewHierarchy(view.get());
    }

    /**
     * The item's view and all views below it.
     */
    public static class ViewHierarchy {
        private final ArrayList<ViewReference<View>> references = new ArrayList<ViewReference<View>>();

        ViewHierarchy(View root) {
            if (root != null) {
                collect(root);
            }
        }

        private void collect(View view) {
            references.add(new ViewReference<View>(view));
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collect(group.getChildAt(i));
                }
            }
        }

        public ArrayList<ViewReference<View>> getViewReferences() {
            return references;
        }
    }
}
