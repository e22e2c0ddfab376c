/*
 * Shows a vertical list of the entries of one target package taken from UserPluginHelper's plugin
 * list, with a small indicator image below it. Each row shows a shared icon, the entry's name, a
 * running or stopped label and an edit button. The list stays empty until setTarget is called.
 * setTarget keeps only the entries of that package that resolve a launcher activity, wraps each in
 * a SortableAppItem, and hands the sorted list to the adapter. Tapping a row calls install and
 * broadcasts to dismiss the page and show the floating icon. The edit button reports the row's
 * PackageInfo to the AppPickCallback, and Back reports a dismissal.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppPickerView extends LinearLayout implements View.OnKeyListener {
    /**
     * May be null; every use checks it first.
     */
    AppPickCallback callback;
    ImageView icon_indicator;
    Drawable icon_res;
    AppAdapter mAdapter;
    List<SortableAppItem> mDatas;
    ListView mListView;
    private int mMarginLeftIndicator = 0;
    /**
     * Set to an AppListProvider in the constructor and used only by the row click listener.
     */
    PluginInstaller mPluginInstaller;
    /**
     * The package name that loadApps keeps; it is set by setTarget before each load.
     */
    private String pkg;

    public AppPickerView(Context context, AppPickCallback callback) {
        super(context);
        this.callback = callback;
        this.mPluginInstaller = new AppListProvider(context);
        // initViews creates mAdapter, so setTarget can be called as soon as construction returns.
        initViews();
    }

    /**
     * Shared by the edit button of every row, it reads the PackageInfo that getView stored in the
     * button's tag and toggles the keyboard before passing that PackageInfo on.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            FeedbackHelper.toggleKeyboard(AppPickerView.this.getContext());
            if (AppPickerView.this.callback != null) {
                AppPickerView.this.callback.onPackageSelected((PackageInfo) v.getTag());
            }
        }
    };

    /**
     * Replaces the whole list on every call; icon_res is drawn as the icon of every row.
     */
    public void setTarget(String filterPkg, Drawable icon_res) {
        this.pkg = filterPkg;
        this.icon_res = icon_res;
        loadApps();
        this.mAdapter.setItems(this.mDatas);
        this.mAdapter.notifyDataSetChanged();
    }

    private void loadApps() {
        List<UserPluginHelper.PluginEntry> pluginEntries = UserPluginHelper.getPluginList(getContext());
        PackageManager pm = getContext().getPackageManager();
        List<PackageInfo> filteredPackages = new ArrayList<>();
        new ArrayList<>();
        // One MAIN/LAUNCHER intent is reused, and setPackage narrows it to each kept entry before
        // the query.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        for (UserPluginHelper.PluginEntry entry : pluginEntries) {
            String pkgName = entry.packageName;
            // Only entries of the target package pass; if pkg is null, equals is false for every
            // entry and the list ends empty.
            if (pkgName.equals(this.pkg)) {
                intent.setPackage(pkgName);
                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                // An entry is kept only if the PackageManager finds at least one launcher activity
                // for its package.
                if (resInfo.size() > 0) {
                    if (!PackageFilter.isGooglePackageName(entry.packageName) && !TextUtils.isEmpty(entry.packageName)) {
                        // Builds a bare PackageInfo whose sharedUserId carries the entry's
                        // multipleName; rows display it and SortableAppItem sorts by it. For
                        // example, two entries named "B" and "A" give rows A, then B.
                        PackageInfo packageInfo = new PackageInfo();
                        packageInfo.packageName = entry.packageName;
                        packageInfo.sharedUserId = entry.multipleName;
                        filteredPackages.add(packageInfo);
                    }
                }
            }
        }
        // A new list is built on each load, so the adapter receives a fresh reference rather than
        // a list that is changed in place.
        this.mDatas = new ArrayList<>();
        for (int i = 0; i < filteredPackages.size(); i++) {
            PackageInfo info = filteredPackages.get(i);
            SortableAppItem item = new SortableAppItem(info);
            this.mDatas.add(item);
            // Because the sort runs after each add, the finished list is in SortableAppItem order.
            Collections.sort(this.mDatas);
        }
    }

    private void initViews() {
        // 1 is VERTICAL, which places the list above the indicator.
        setOrientation(1);
        this.mListView = new ListView(getContext());
        this.mListView.setBackgroundResource(R.drawable.eo);
        // The list wraps its width; a height of 0 with weight 1 gives it all the height the
        // indicator leaves.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, 0);
        lp.weight = 1.0f;
        addView(this.mListView, lp);
        this.icon_indicator = new ImageView(getContext());
        this.icon_indicator.setImageDrawable(getResources().getDrawable(R.drawable.c3));
        this.icon_indicator.setBackground(getResources().getDrawable(R.drawable.c3));
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.fk), getResources().getDimensionPixelSize(R.dimen.fk));
        addView(this.icon_indicator, lp2);
        this.mAdapter = new AppAdapter();
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order is: report the stat, install the tapped row's PackageInfo (read from
                // the view tag set in getView, with a null callback), then broadcast the dismiss
                // and show-icon events.
                StatEvent.reportEvent(StatEvent.C_14);
                AppPickerView.this.mPluginInstaller.install(AppPickerView.this.getContext(), (PackageInfo) view.getTag(), null);
                FloatIconManager.sendDismissPageBroadcast(AppPickerView.this.getContext());
                FloatIconManager.sendShowIconBroadcast(AppPickerView.this.getContext());
            }
        });
        // The view must be focusable in touch mode to hold focus, so that key events reach onKey.
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
    }

    /**
     * The margin only changes the indicator's existing layout params, which initViews set when it
     * added the view; the change takes effect on a later layout pass.
     */
    public void setArrowMarginLeft(int marginLeft) {
        this.mMarginLeftIndicator = marginLeft;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.icon_indicator.getLayoutParams();
        if (lp != null) {
            lp.leftMargin = this.mMarginLeftIndicator;
        }
    }

    @Override // android.view.View.OnKeyListener
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // 4 is KEYCODE_BACK and 1 is ACTION_UP, so only the release is consumed and the down event
        // returns false.
        if (keyCode == 4 && event.getAction() == 1) {
            handled = true;
            if (this.callback != null) {
                this.callback.onDismiss();
            }
        }
        return handled;
    }

    @Override // android.widget.LinearLayout
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Shows whatever list setItems last gave it; while that list is null it reports zero rows.
     */
    class AppAdapter extends BaseAdapter {
        List<SortableAppItem> items;

        public void setItems(List<SortableAppItem> items) {
            this.items = items;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        @Override // android.widget.BaseAdapter
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            if (this.items != null) {
                return this.items.get(position);
            }
            return null;
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return 0L;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // On first inflation, each child view is cached under its own id as a keyed tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(AppPickerView.this.getContext()).inflate(R.layout.d3, parent, false);
                convertView.setTag(R.id.jp, convertView.findViewById(R.id.jp));
                convertView.setTag(R.id.p_, convertView.findViewById(R.id.p_));
                convertView.setTag(R.id.pa, convertView.findViewById(R.id.pa));
                convertView.setTag(R.id.ik, convertView.findViewById(R.id.ik));
                convertView.setTag(R.id.p9, convertView.findViewById(R.id.p9));
            }
            TextView nickname = (TextView) convertView.getTag(R.id.jp);
            // Visibility is reset on every bind because a recycled row may arrive in any state.
            nickname.setVisibility(View.VISIBLE);
            TextView state = (TextView) convertView.getTag(R.id.p_);
            ImageView ivApp = (ImageView) convertView.getTag(R.id.ik);
            EditText mNickNameEdit = (EditText) convertView.getTag(R.id.p9);
            mNickNameEdit.setVisibility(View.GONE);
            PackageInfo info = this.items.get(position).packageInfo;
            ImageView nickname_edit = (ImageView) convertView.getTag(R.id.pa);
            nickname_edit.setImageResource(R.drawable.k6);
            nickname_edit.setOnClickListener(AppPickerView.this.mListener);
            // This tag is what mListener reads when the edit button is tapped.
            nickname_edit.setTag(info);
            nickname.setText(info.sharedUserId);
            // Shows string ea when FeedbackHelper reports the package as running, otherwise eb.
            state.setText(FeedbackHelper.isPluginRunning(info.packageName) ? AppPickerView.this.getResources().getString(R.string.ea) : AppPickerView.this.getResources().getString(R.string.eb));
            ivApp.setImageDrawable(AppPickerView.this.icon_res);
            // The plain tag holds the PackageInfo that the row click listener reads; the keyed
            // tags set above are separate from it.
            convertView.setTag(info);
            return convertView;
        }
    }
}
