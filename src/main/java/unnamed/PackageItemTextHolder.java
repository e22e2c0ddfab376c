/*
 * Inflates an app row whose action view shows text that depends on the item's styleType, and binds
 * a PackageItem into it. The constructor inflates and runs initViews, which finds the icon, name
 * and action views and tags the root with this holder. bind fills the name and icon, stores the
 * item, and sets the shared listener and the item tag on the action view. It then picks one of two
 * strings for the action view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.data.PackageItem;

import info.cloneapp.belvatia.arm64.R;

public class PackageItemTextHolder {
    private Context context;
    public String logTag = "ContactItemViewHolder";
    public ImageView iconView;
    public TextView nameView;
    public TextView actionButton;
    public PackageItem packageItem;

    public View.OnClickListener clickListener;

    public View itemView;

    public PackageItemTextHolder(Context ctx, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        context = ctx;
        // The root is inflated without a parent, so a container assigns its layout params later.
        itemView = LayoutInflater.from(context).inflate(R.layout.en, null);
        initViews();
    }

    public PackageItemTextHolder initViews() {
        iconView = (ImageView) itemView.findViewById(R.id.t7);
        nameView = (TextView) itemView.findViewById(R.id.t8);
        actionButton = (TextView) itemView.findViewById(R.id.t9);

        ViewStyler.applyTextFont(context, actionButton);

        // The root's tag points back to this holder, so a caller holding only the view can reach
        // it.
        itemView.setTag(this);
        return this;
    }

    public PackageItemTextHolder bind(PackageItem _packageItem) {
        if (_packageItem != null) {

            // Any exception thrown while binding is printed and swallowed, so a failure part way
            // through can leave the row half updated, for example with a new name but the old
            // icon.
            try {
                nameView.setText(_packageItem.appName);
                iconView.setBackground(_packageItem.appIcon);
                this.packageItem = _packageItem;

                this.actionButton.setOnClickListener(clickListener);
                this.actionButton.setTag(_packageItem);

                // styleType 1 or 2 shows one label and every other value, including 0, shows the
                // other. The text is set on every bind so a recycled row never keeps the previous
                // item's label.
                if(this.packageItem.styleType == 1 || this.packageItem.styleType == 2) {
                    actionButton.setText(R.string.ah);
                } else {
                    actionButton.setText(R.string.by);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return this;
    }
}
