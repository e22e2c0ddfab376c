package unnamed;

import java.util.ArrayList;

/**
 * The overlay items that WindowOverlayTracker classifies; the list is live, so items are added
 * to and removed from it directly.
 */
public class OverlayRegistry {
    private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

    public ArrayList<OverlayItem> getItems() {
        return items;
    }
}
