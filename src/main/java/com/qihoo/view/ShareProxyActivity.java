/*
 * Acts as a share-chooser proxy. It is launched under a component class name of the form
 * "magic.share_<package>", looks up the ACTION_SEND activities for that package (or for every
 * package), and then either forwards the share intent straight to a single match or shows a dialog
 * listing the matches. The chosen target is started through ClientPackageManager with an intent
 * rebuilt by sanitizeIntent. That method copies the action and extras, and on API 17+ also the
 * component, flags, type and clip data, mapping file paths under DOCKER_DIR back to their real
 * location when the redirected file does not exist. The activity finishes when there is nothing to
 * show, after a direct launch, or when the dialog is dismissed on API 17+.
 */
package com.qihoo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;
import com.dralerio.droidplugin.pm.ClientPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareProxyActivity extends Activity {

    /**
     * Package names that get a dedicated share entry. Their labels are appended to the dialog
     * title, and they are left out of the "remain apps" list so that list offers only the other
     * apps.
     */
    public static HashMap<String, Integer> shareLabelIds = new HashMap<String, Integer>();
    static {
        shareLabelIds.put("com.tencent.mm", R.string.share_tencent_mm);
        shareLabelIds.put("com.facebook.katana", R.string.share_facebook);
        shareLabelIds.put("com.instagram.android", R.string.share_instagram);
    }

    /**
     * Created fresh for each multi-target dialog; the click listener reads the chosen ResolveInfo
     * back from it by position.
     */
    private ShareAdapter shareAdapter;
    /**
     * Kept so onPause can dismiss a dialog that is still showing.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to finishing, so any launch whose component class name lacks the "magic.share_"
        // prefix closes at once without showing anything.
        boolean finish = true;
        Intent intent = getIntent();
        if (intent != null && (intent.getComponent() != null && intent.getComponent().getClassName() != null)) {
            String componentName = intent.getComponent().getClassName();
            String prefix = "magic.share_";
            if (componentName.startsWith(prefix)) {
                finish = false;
                // The name "magic.share_remain.apps" selects every share target rather than one
                // package; the later steps recognise this case by the empty target package.
                if (TextUtils.equals(componentName, "magic.share_remain.apps")) {
                    startShare(intent, "");
                } else {
                    // Strips the prefix, so "magic.share_com.example.app" yields the target
                    // package "com.example.app".
                    String targetPkg = componentName.substring(prefix.length());
                    startShare(intent, targetPkg);
                }
            }
        }

        if (finish) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen tears the dialog down; on API 17+ the dismiss listener then finishes
        // the activity as well.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void startShare(Intent sourceIntent, String targetPkg) {
        Intent actualIntent = new Intent(sourceIntent);
        actualIntent.setComponent(null);
        actualIntent.setPackage(null);
        // The launch intent itself, still carrying its proxy component, is passed on;
        // dispatchShare overwrites the component with the chosen target before starting it.
        dispatchShare(sourceIntent, targetPkg);
    }

    private void dispatchShare(Intent intent, String targetPkg) {
        List<ResolveInfo> targets = queryShareTargets(targetPkg);
        // A null list covers a failed package query.
        if (targets == null || targets.size() == 0) {
            finish();
        } else if (targets.size() == 1) {
            ResolveInfo target = targets.get(0);
            intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            // NEW_TASK lets the target start outside this activity's task, which finishes right
            // after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ClientPackageManager.getInstance().startActivity(sanitizeIntent(intent), null, -1, null, 0);
            finish();
        } else {
            List<ResolveInfo> targetList = targets;
            // In the all-apps case, drops packages that have their own entry in shareLabelIds and
            // keeps only those ClientPackageManager reports as installed; a single-package query
            // is shown unfiltered.
            if (TextUtils.isEmpty(targetPkg)) {
                targetList = new ArrayList<ResolveInfo>();
                for (ResolveInfo ri : targets) {
                    if (shareLabelIds.containsKey(ri.activityInfo.packageName)) {
                        continue;
                    }

                    if (ClientPackageManager.getInstance().isPackageInstalled(ri.activityInfo.packageName, 0)) {
                        targetList.add(ri);
                    }
                }
            }

            // Filtering can leave nothing to show, for example when every match was one of the
            // dedicated packages.
            if (targetList.size() <= 0) {
                finish();
            } else {
                shareAdapter = new ShareAdapter(LayoutInflater.from(getBaseContext()), getPackageManager());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title = getResources().getString(R.string.share_to);
                // For a known target package the title becomes share_to, a space, and that
                // package's label. An empty target package is never a key, so the all-apps dialog
                // keeps the plain title.
                if (shareLabelIds.containsKey(targetPkg)) {
                    builder.setTitle(new StringBuffer(title).append(" ")
                            .append(getResources().getString(shareLabelIds.get(targetPkg))).toString());
                } else {
                    builder.setTitle(title);
                }
                builder.setAdapter(shareAdapter, new ShareTargetClickListener(intent));
                // setOnDismissListener exists only from API 17, so on older devices dismissing the
                // dialog leaves the activity open.
                if (Build.VERSION.SDK_INT >= 17) {
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
                dialog = builder.create();
                // Items are filled in after create() and before show(), so the list is populated
                // when the dialog first lays out.
                shareAdapter.setItems(targetList);
                dialog.show();
            }
        }
    }

    public List<ResolveInfo> queryShareTargets(String targetPkg) {
        // Matches activities that accept ACTION_SEND for any MIME type, not just the type of the
        // incoming share.
        Intent targetsQueryIntent = new Intent(Intent.ACTION_SEND);
        String type = "*/*";
        targetsQueryIntent.setType(type);

        // An empty package leaves the query unrestricted, returning every share target on the
        // device.
        if (!TextUtils.isEmpty(targetPkg)) {
            targetsQueryIntent.setPackage(targetPkg);
        }

        List<ResolveInfo> ris = null;
        try {
            // Any exception is printed and null is returned, which dispatchShare treats as no
            // targets.
            ris = getPackageManager().queryIntentActivities(targetsQueryIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ris;
    }


    private Intent sanitizeIntent(Intent originalIntent) {
        // Only the action is copied here; the remaining fields are copied selectively below.
        Intent sanitizedIntent = new Intent(originalIntent.getAction());
        // Component, flags, type and ClipData are copied only above API 16; on older versions only
        // the action and extras carry over.
        if (Build.VERSION.SDK_INT > 16) {
            sanitizedIntent.setComponent(originalIntent.getComponent());
            sanitizedIntent.setFlags(originalIntent.getFlags());
            sanitizedIntent.setType(originalIntent.getType());


            // Map redirected file paths that don't exist back to their real location
            ClipData clip = originalIntent.getClipData();
            // Each item is copied into items. An item whose URI path contains DOCKER_DIR and whose
            // file is missing is rebuilt with that directory segment removed, so a path of the
            // form A/DOCKER_DIR/B becomes A/B.
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item[] items = new ClipData.Item[clip.getItemCount()];
                boolean changed = false;
                for (int i = 0; i < clip.getItemCount(); i++) {
                    ClipData.Item item = clip.getItemAt(i);
                    items[i] = item;
                    Uri uri = item.getUri();
                    if (uri != null) {
                        String path = uri.getPath();
                        if (path.contains(com.dralerio.droidplugin.StoragePaths.DOCKER_DIR) && !new File(path).exists()) {
                            changed = true;
                            uri = Uri.fromFile(new File(
                                    path.replace(File.separator + com.dralerio.droidplugin.StoragePaths.DOCKER_DIR, "")));
                            items[i] = new ClipData.Item(item.getText(), item.getHtmlText(), item.getIntent(), uri);
                        }
                    } else {
                        // An item without a URI is kept as it is but still marks the clip as
                        // changed, so the clip gets rebuilt.
                        items[i] = item;
                        changed = true;
                    }
                }
                // Only a changed clip is attached; when nothing changed, the sanitized intent
                // carries no ClipData.
                if (changed) {
                    // ClipData needs a first item at construction, so items[0] seeds it and the
                    // rest are appended in order.
                    ClipData data = new ClipData(clip.getDescription(), items[0]);
                    for (int i = 1; i < clip.getItemCount(); i++) {
                        data.addItem(items[i]);
                    }
                    sanitizedIntent.setClipData(data);
                }
            }

        }
        if (originalIntent.getExtras() != null) {
            sanitizedIntent.putExtras(originalIntent.getExtras());

            // EXTRA_STREAM gets the same path mapping as the clip items and overwrites the copy
            // made by putExtras.
            Uri uri = originalIntent.getExtras().getParcelable(Intent.EXTRA_STREAM);
            if (uri != null) {

                String path = uri.getPath();
                if (path.contains(com.dralerio.droidplugin.StoragePaths.DOCKER_DIR) && !new File(path).exists()) {
                    uri = Uri.fromFile(new File(
                            path.replace(File.separator + com.dralerio.droidplugin.StoragePaths.DOCKER_DIR, "")));
                    sanitizedIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
        }
        // When the intent has no extras, mExtras is null and the resulting exception is swallowed,
        // as is a lookup failure for either field; the intent is returned either way.
        try {
            // Clear the extras bundle's file descriptor allowance flag
            Field fieldExtras = sanitizedIntent.getClass().getDeclaredField("mExtras");
            fieldExtras.setAccessible(true);

            Bundle extras = (Bundle) fieldExtras.get(sanitizedIntent);
            Field fieldAllowFDs = extras.getClass().getDeclaredField("mAllowFds");
            fieldAllowFDs.setAccessible(true);
            fieldAllowFDs.setBoolean(extras, false);

        } catch (Exception e) {
        }

        return sanitizedIntent;
    }

    /**
     * Holds the share intent; on each selection it points the intent at the tapped target and
     * starts it through ClientPackageManager, reusing the same intent object across clicks.
     */
    class ShareTargetClickListener implements DialogInterface.OnClickListener {
        private Intent intent;

        public ShareTargetClickListener(Intent shareIntent) {
            this.intent = shareIntent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the row position, matching the order of targetList as copied into the
            // adapter.
            ResolveInfo target = shareAdapter.getItemAt(which);
            ComponentName cn = new ComponentName(target.activityInfo.packageName, target.activityInfo.name);
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ClientPackageManager.getInstance().startActivity(sanitizeIntent(intent), null, -1, null, 0);
        }
    }

    /**
     * Backs the chooser dialog with one row per ResolveInfo, showing each target's label and icon.
     */
    class ShareAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private PackageManager packageManager;
        private ArrayList<ResolveInfo> items;

        public ShareAdapter(LayoutInflater inflater, PackageManager packageManager) {
            this.inflater = inflater;
            this.packageManager = packageManager;
            items = new ArrayList<ResolveInfo>();
        }

        public ResolveInfo getItemAt(int position) {
            return items.get(position);
        }

        /**
         * Copies the list into its own ArrayList, replacing earlier contents, then notifies the
         * view to redraw.
         */
        public void setItems(List<ResolveInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
            // repeated findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.share_activity_dialog_layout, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.app_icon);
                holder.label = (TextView) view.findViewById(R.id.app_label);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ResolveInfo item = items.get(position);
            // A failure while loading the label or icon is swallowed, so a recycled row then keeps
            // the previous target's text and icon.
            try {
                CharSequence label = item.loadLabel(packageManager);
                Drawable icon = item.loadIcon(packageManager);
                holder.label.setText(label);
                holder.icon.setImageDrawable(icon);
            } catch (Exception e) {

            }
            return view;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView label;

            private ViewHolder() {
            }
        }
    }
}
