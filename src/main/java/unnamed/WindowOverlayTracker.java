/*
 * Sorts the registry's active overlay items into two groups, recording names for each. One group
 * holds items whose view sits in a focused window with a visible ancestor chain; the other holds
 * the rest. For focused items it keeps a view-to-name map and tags every live view in the item's
 * hierarchy with the item name, and takeTitle and takeTags drain these maps one view at a time.
 * getViewType marks a view as part of a focused chain, as an obstruction once freeze has been
 * called, or as underlying otherwise. classifyItems adds to existing state, so clear must run
 * between passes for a fresh result.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class WindowOverlayTracker {


    private final OverlayRegistry source;

    private final HashMap<View, String> tagByView = new HashMap<View, String>();

    private final HashMap<View, ArrayList<String>> tagsByView = new HashMap<View, ArrayList<String>>();

    private final HashSet<View> focusedChainViews = new HashSet<View>();

    private final HashSet<String> focusedNames = new HashSet<String>();
    private final HashSet<String> obstructedNames = new HashSet<String>();

    private boolean frozen;

    public WindowOverlayTracker(OverlayRegistry source) {
        this.source = source;
    }

    /**
     * Returns the live set itself, so later passes and clear change what the caller holds.
     */
    public HashSet<String> getFocusedNames() {
        return focusedNames;
    }

    public HashSet<String> getObstructedNames() {
        return obstructedNames;
    }

    public void classifyItems() {
        for (final OverlayItem item : source.getItems()) {
            final View source = item.getView();
            // Inactive items and items without a view are skipped and land in neither name set.
            if (!item.isActive() || source == null) {
                continue;
            }
            if (isInFocusedWindow(source)) {
                focusedNames.add(item.getName());
                tagByView.put(source, item.getName());
                registerItem(item);
            } else {
                obstructedNames.add(item.getName());
            }
        }
    }

    // true if the view's window has focus and every view up the parent chain passes the check
    private boolean isInFocusedWindow(View source) {
        if (source.hasWindowFocus()) {
            // Chain views go into a buffer first, so a hidden ancestor leaves focusedChainViews
            // untouched; only a fully visible chain is added.
            final HashSet<View> buffer = new HashSet<View>();
            View current = source;
            while (current != null) {
                if (!ViewChecks.isVisible(current)) {
                    return false;
                }
                buffer.add(current);
                ViewParent parent = current.getParent();
                // The walk stops at the first parent that is not a View, which ends it at the
                // window's root.
                current = parent instanceof View ? (View) parent : null;
            }

            focusedChainViews.addAll(buffer);
            return true;
        } else {
            return false;
        }
    }

    private void registerItem(OverlayItem item) {
        for (final ViewReference view : item.getViewHierarchy().getViewReferences()) {
            if (!view.isCleared()) {
                addTag((View)view.get(), item);
            }
        }
    }

    private void addTag(View view, OverlayItem overlayViewItem) {
        // A view referenced by several items collects one name per item, appended in visit order.
        ArrayList<String> tags = tagsByView.get(view);
        if (tags == null) {
            tags = new ArrayList<String>();
            tagsByView.put(view, tags);
        }
        tags.add(overlayViewItem.getName());
    }

    public void clear() {
        tagByView.clear();
        tagsByView.clear();
        focusedChainViews.clear();
        focusedNames.clear();
        obstructedNames.clear();
        frozen = false;
    }

    public void freeze() {
        frozen = true;
    }

    public String takeTitle(View view) {
        // Returns null both when nothing is stored and when this view has no title. A found title
        // is removed, so a second call for the same view returns null.
        if (tagByView.size() == 0) {
            return null;
        } else {
            final String title = tagByView.get(view);
            if (title != null) {
                tagByView.remove(view);
            }
            return title;
        }
    }

    public ArrayList<String> takeTags(View view) {
        if (tagsByView.size() == 0) {
            return null;
        } else {
            final ArrayList<String> tags = tagsByView.get(view);
            if (tags != null) {
                tagsByView.remove(view);
                // The list is removed from the map before sorting, so the caller owns it and a
                // later call for the same view returns null.
                Collections.sort(tags);
            }
            return tags;
        }
    }

    public ViewType getViewType(View view) {
        // A focused-chain view is ROOT_VIEW whether or not frozen is set.
        if (focusedChainViews.contains(view)) {
            return ViewType.ROOT_VIEW;
        } else if (frozen) {
            return ViewType.OBSTRUCTION_VIEW;
        } else {
            return ViewType.UNDERLYING_VIEW;
        }
    }

}
