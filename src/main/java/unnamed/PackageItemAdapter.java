/*
 * Extends BaseItemAdapter for PackageItem lists and keeps the list passed to the superclass in a
 * public field.
 */
package unnamed;

import android.content.Context;

import com.qihoo.magic.data.PackageItem;

import java.util.List;

public class PackageItemAdapter extends BaseItemAdapter {
    public List<PackageItem> items;

    public PackageItemAdapter(Context context, int resource, List<PackageItem> items, AddAppFragment fragment) {
        super(context, resource, items, fragment);
        this.items = items;
    }
}
