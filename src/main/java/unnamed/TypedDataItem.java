/*
 * A DataItem subtype whose getItemType always reports item type 3.
 */
package unnamed;

import com.qihoo.magic.data.DataItem;

public class TypedDataItem extends DataItem {
    @Override
    public int getItemType() {
        return 3;
    }
}
