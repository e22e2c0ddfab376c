/*
 * Feeds an AdapterView with ShareSlideActivity.AppInfo entries, showing an icon and a label for
 * each. Rows are reused through a ViewHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.activity.ShareSlideActivity;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;

public class ShareSlideAdapter extends BaseAdapter {
    private ArrayList items = new ArrayList();
    private Context context;

    public ShareSlideAdapter(Context context, ArrayList data) {
        // data must not be null, since getCount calls size on it.
        this.items = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // A position out of range gives null. getView casts the result and reads label, so
        // positions must stay below getCount.
        return items == null || items.size() <= i ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fx, null);
            ShareSlideAdapter.ViewHolder vh = new ShareSlideAdapter.ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.uo);
            vh.title = (TextView) convertView.findViewById(R.id.uq);
            convertView.setTag(vh);
        }

        ShareSlideActivity.AppInfo item = (ShareSlideActivity.AppInfo) getItem(i);
        ShareSlideAdapter.ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.title.setText(item.label);
        // The icon is set as the view's background drawable, not its image.
        vh.icon.setBackground(item.icon);

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
