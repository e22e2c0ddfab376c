/*
 * Shows a grid of app shortcuts read from the plugin content provider and lets the user open or
 * remove them. Each onResume reloads the rows whose private_shortcut column is 1 on a background
 * task, rebinds the grid, and swaps in the new list with a notify when the query ends. The adapter
 * draws each row with its saved disguise name or real label, the real icon and a badge. A long
 * press turns on edit mode, which shows delete indicators. A tap on the background, a tap on blank
 * grid space or Back turns it off. Outside edit mode a tap sends an explicit intent to JumpBridge
 * with the target component and the group id.
 */
package com.qihoo.magic;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.core.DockerActivity;
import com.qihoo.magic.ui.ShortcutEntryGridView;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.CloseUtils;
import unnamed.DisplayUtil;
import unnamed.PluginDbHelper;
import unnamed.PrefsHelper;
import unnamed.ShortcutCreator;
import unnamed.ShortcutCreatorFactory;
import unnamed.SuperscriptDrawable;
import unnamed.ViewStyler;

public class ShortcutEntryActivity extends DockerActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ShortcutEntryGridView.OnTouchBlankPositionListener {

    private static final String TAG = ShortcutEntryActivity.class.getSimpleName();

    /**
     * One shortcut row: the package from package_name and the group id from groupid, later sent as
     * USER_ID and to removeShortcut.
     */
    static class ShortcutInfo2 {
        String packageName; // pkg
        int groupId;        // group id
    }

    /**
     * Replaced as a whole on the main thread by onPostExecute, never changed in place. It starts
     * empty, so getCount is 0 before the first load finishes.
     */
    protected List<ShortcutInfo2> shortcuts = new ArrayList<ShortcutInfo2>(0);
    /**
     * Read by getView to show or hide the delete indicators. Every change is followed by
     * notifyDataSetChanged so visible rows redraw.
     */
    private boolean editMode = false;
    private SuperscriptDrawable badgeDrawable;
    private String title;
    /**
     * Created once in onCreate and used only by the delete indicator's click handler.
     */
    private ShortcutCreator shortcutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);

        shortcutManager = ShortcutCreatorFactory.createShortcutHelper(this);
    }


    @Override
    protected void onResume() {
        // Both steps run on every resume, so coming back to this screen queries the provider again
        // and rebuilds the listeners, the badge and the background.
        super.onResume();

        loadShortcuts();
        initGrid();

        // getView compares saved disguise names with this string and drops a disguise equal to it,
        // so the real label shows.
        title = getResources().getString(R.string.fz);
    }

    private void initGrid() {
        findViewById(R.id.hr).setOnClickListener(this);
        ShortcutEntryGridView gridView = (ShortcutEntryGridView) findViewById(R.id.hs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnTouchBlankPositionListener(this);

        // A new badge is built on each resume, offset by 6 dp converted to pixels. getView gives
        // this one instance to every row.
        badgeDrawable = new SuperscriptDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.main_grid_item_pkg_icon_superscript));
        badgeDrawable.setOffset(DisplayUtil.dpToPx(this, 6));

        // set background
        {
            // The wallpaper is drawn under black with alpha 0xbf (191 of 255) to darken it. With
            // no wallpaper drawable, the layout's own background stays.
            Drawable drawable = WallpaperManager.getInstance(getApplicationContext()).getDrawable();
            if (drawable != null) {
                ColorDrawable cd = new ColorDrawable(0xbf000000);
                LayerDrawable ld = new LayerDrawable(new Drawable[] { drawable, cd });
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    findViewById(R.id.hr).setBackground(ld);
                } else {
                    findViewById(R.id.hr).setBackgroundDrawable(ld);
                }
            }
        }
    }

    private void loadShortcuts() {
        new AsyncTask<Void, Void, List<ShortcutInfo2>>(){
            @Override
            protected List<ShortcutInfo2> doInBackground(Void... params) {
                List<ShortcutInfo2> list = new ArrayList<>();

                String[] projection = new String[] { "package_name", "groupid" };
                // The selection becomes "private_shortcut=?" with the argument "1", so only
                // flagged rows come back.
                String selection = String.format("%s=?", "private_shortcut");
                String[] selectionArgs = new String[] { String.valueOf(1) };
                Cursor c = null;
                try {
                    c = getContentResolver().query(PluginDbHelper.PluginsContract.CONTENT_URI, projection, selection, selectionArgs, null);
                    while (c != null && c.moveToNext()) {
                        String pkg = c.getString(0);
                        int groupId = c.getInt(1);
                        // Rows with an empty or null package name are dropped.
                        if (!TextUtils.isEmpty(pkg)) {
                            ShortcutInfo2 item = new ShortcutInfo2();
                            item.packageName = pkg;
                            item.groupId = groupId;
                            list.add(item);

                            // debug
                            if (AppConfig.debugEnabled) {
                                Log.d(TAG, "add shortcut " + pkg);
                            }
                        }
                    }
                } catch (Throwable t) {
                    if (AppConfig.debugEnabled) {
                        Log.e(TAG, "query shortcuts failed", t);
                    }
                    return null;
                } finally {
                    CloseUtils.close(c);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<ShortcutInfo2> shortcutInfo2s) {
                if (shortcutInfo2s != null){
                    shortcuts = shortcutInfo2s;
                }else{
                    shortcuts = new ArrayList<>(0);
                }
                // Notifying makes the grid redraw from the list just assigned.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    protected BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Reads whatever list is current; the loader swaps the reference rather than mutating
            // it.
            return shortcuts.size();
        }

        @Override
        public Object getItem(int position) {
            return shortcuts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ShortcutEntryActivity.this).inflate(R.layout.fz, parent, false);
            }

            View deleteIndicator = convertView.findViewById(R.id.ut);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.ik);
            TextView labelView = (TextView) convertView.findViewById(R.id.text);
            final ImageView pluginBadge = (ImageView) convertView.findViewById(R.id.p7);
            // The badge first gets its resource through ViewStyler. If the package resolves, the
            // shared badgeDrawable replaces it below.
            ViewStyler.setSuperscriptIcon(ShortcutEntryActivity.this, pluginBadge, R.drawable.main_grid_item_pkg_icon_superscript);

            final ShortcutInfo2 info = shortcuts.get(position);
            PackageManager pm = getPackageManager();

            // process disguise
            final PackageInfo packageInfo;
            // If the package is gone, the view is returned cleared, so a recycled view shows
            // nothing of the previous row's content.
            labelView.setText(null);
            iconView.setImageDrawable(null);
            deleteIndicator.setVisibility(View.INVISIBLE);
            deleteIndicator.setOnClickListener(null);
            try {
                packageInfo = pm.getPackageInfo(info.packageName, 0);
                if (packageInfo == null) {
                    return convertView;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                return convertView;
            }
            String disguiseName = null;
            // A disguise is stored under the package name as "name,number" and used only when it
            // splits into exactly two parts. For example, "Notes,3" gives "Notes", while "Notes"
            // or "a,b,c" gives no disguise.
            String savedDisguise = PrefsHelper.getPrefs("disguise_list").getString(packageInfo.packageName, null);
            if (savedDisguise != null) {
                String[] parts = savedDisguise.split(",");
                if (parts.length == 2) {
                    disguiseName = parts[0];
                    try {
                        Integer.parseInt(parts[1]);
                    } catch (Exception ignore) {}
                }
            }
            if (TextUtils.equals(disguiseName, title)) {
                disguiseName = null;
            }

            // A missing or empty disguise falls back to the package's own label.
            if (!TextUtils.isEmpty(disguiseName)) {
                labelView.setText(disguiseName);
            } else {
                labelView.setText(packageInfo.applicationInfo.loadLabel(pm));
            }
            iconView.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));
            pluginBadge.setVisibility(View.VISIBLE);
            pluginBadge.setImageDrawable(badgeDrawable);

            // Visibility is set on every bind, so a notifyDataSetChanged after editMode changes is
            // enough to show or hide the indicators.
            deleteIndicator.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            // A new listener replaces the old one on each bind, so a recycled indicator always
            // acts on the row it shows now.
            deleteIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the indicator passes the package and its group id to removeShortcut,
                    // then reloads the list.
                    shortcutManager.removeShortcut(packageInfo, packageInfo.packageName, info.groupId);
                    // Reloading queries the provider instead of editing the list in place, so the
                    // grid shows whatever the provider holds after the removal.
                    loadShortcuts();
                }
            });

            return convertView;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap does nothing; only the delete indicators act.
        if (!editMode) {
            ShortcutInfo2 item = (ShortcutInfo2) shortcuts.get(position);
            Intent intent = new Intent();
            // The action and package are set, but the explicit class set below decides the target.
            intent.setAction("com.qihoo.belvatia64.action.shortcut");
            intent.setPackage(getPackageName());
            // setClass makes the intent explicit to JumpBridge. The target component travels in the
            // extra.
            intent.setClass(this, JumpBridge.class);
            // JumpBridge needs "package/class" and the copy's user id.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(item.packageName);
            // With no launcher intent, the bare package name is sent instead of a flattened
            // "package/class" string, e.g. "a.b" rather than "a.b/a.b.Main".
            intent.putExtra("com.dralerio.droidplugin.target.ComponentName", launchIntent != null
                    ? launchIntent.getComponent().flattenToString() : item.packageName);
            intent.putExtra("USER_ID", item.groupId);
            if (AppConfig.debugEnabled) {
                Log.d(TAG, "start activity intent=" + intent.toString());
            }

            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!editMode) {
            editMode = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the root view ends edit mode.
            case R.id.hr:
                exitEditMode();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is taken only while edit mode is on. Otherwise the event goes on to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditMode();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onTouchBlankPosition(MotionEvent ev) {
        exitEditMode();
    }

    private void exitEditMode() {
        // Does nothing when edit mode is already off, so the tap and Back paths can call it in any
        // state.
        if (editMode) {
            editMode = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
