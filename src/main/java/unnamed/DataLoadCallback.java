/*
 * Single callback that hands a list of DataItem to its receiver.
 */
package unnamed;

import com.qihoo.magic.data.DataItem;

import java.util.List;

public interface DataLoadCallback {
    void onDataLoaded(List<DataItem> list);
}
