package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.qihoo.magic.data.PackageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the add-app list. Each item's type picks its row: multi-part entries (0) the plain
 * row, hot apps (1) the text row, the other apps (2) the row with a divider. Styles are worked out
 * from each item's neighbour before the rows are drawn, and the index strip lists the apps'
 * initials.
 */
public class BaseItemAdapter extends ArrayAdapter<PackageItem> {

    private final List<PackageItem> items;
    private final View.OnClickListener clickListener;

    public BaseItemAdapter(Context context, int resource, List<PackageItem> items, AddAppFragment fragment) {
        super(context, resource, items);
        this.items = items;
        this.clickListener = fragment;
        updateStyles();
    }

    private void updateStyles() {
        for (int i = 0; i < items.size(); i++) {
            PackageItem item = items.get(i);
            if (item != null) {
                item.setStyleType(items, item.type, i - 1);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        updateStyles();
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        int type = getItem(position).type;
        return type >= 0 && type <= 2 ? type : 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageItem item = getItem(position);
        Object holder = convertView != null ? convertView.getTag() : null;
        switch (getItemViewType(position)) {
            case 0:
                if (!(holder instanceof PackageItemPlainHolder)) {
                    holder = new PackageItemPlainHolder(getContext(), clickListener);
                }
                return ((PackageItemPlainHolder) holder).bind(item).itemView;
            case 1:
                if (!(holder instanceof PackageItemTextHolder)) {
                    holder = new PackageItemTextHolder(getContext(), clickListener);
                }
                return ((PackageItemTextHolder) holder).bind(item).itemView;
            case 2:
                if (!(holder instanceof PackageItemWithDividerHolder)) {
                    holder = new PackageItemWithDividerHolder(getContext(), clickListener);
                }
                return ((PackageItemWithDividerHolder) holder).bind(item).itemView;
            default:
                if (!(holder instanceof PackageItemHolder)) {
                    holder = new PackageItemHolder(getContext(), clickListener);
                }
                return ((PackageItemHolder) holder).bind(item).itemView;
        }
    }

    /**
     * One section per distinct initial, in list order; rows without an initial belong to the
     * section before them, or to the first.
     */
    public SectionIndexer getSectionIndexer() {
        final List<String> sections = new ArrayList<>();
        final List<Integer> starts = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String initial = items.get(i) == null ? null : items.get(i).getItemForIndex();
            if (initial != null && initial.length() > 0 && !sections.contains(initial)) {
                sections.add(initial);
                starts.add(i);
            }
        }
        return new SectionIndexer() {
            @Override
            public Object[] getSections() {
                return sections.toArray(new String[0]);
            }

            @Override
            public int getPositionForSection(int section) {
                return starts.isEmpty() ? 0 : starts.get(Math.max(0, Math.min(section, starts.size() - 1)));
            }

            @Override
            public int getSectionForPosition(int position) {
                int section = 0;
                for (int i = 0; i < starts.size() && starts.get(i) <= position; i++) {
                    section = i;
                }
                return section;
            }
        };
    }
}
