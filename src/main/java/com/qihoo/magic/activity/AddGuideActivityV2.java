/*
 * Shows a first-run grid of up to nine supported apps already installed on the device, lets the
 * user tick which ones to add, and hands the ticked ones to MainTabActivity. onCreate fills
 * appEntries through loadInstalledApps before initViews builds the grid, because initViews
 * preselects and sizes the grid from that list. selectedPositions is shared by the adapter's
 * listeners and openMainAndFinish. It holds indexes into appEntries and decides whether the add
 * button is enabled. openMainAndFinish is the only way out: back is ignored, and an empty list
 * leaves through it at once.
 */
package com.qihoo.magic.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.MainTabActivity;
import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.EventReporter;
import unnamed.RomUtils;

public class AddGuideActivityV2 extends DockerActivity implements View.OnClickListener {

    GridView gridView;
    Button addButton;
    private final List<AppEntry> appEntries = new ArrayList<>();
    /**
     * Indexes into appEntries, not package names. A set keeps each index once, so the repeated add
     * and remove calls from both click paths are harmless.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    /**
     * Candidate packages in the order they are offered. loadInstalledApps keeps at most the first
     * nine that pass its checks.
     */
    private static final String[] knownPackages = {
            "com.whatsapp",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.facebook.lite",
            "com.instagram.android",
            "com.imo.android.imoim",
            "com.google.android.gm",
            "com.google.android.youtube",
            "com.gbwhatsapp",
            "com.UCMobile.intl",
            "com.bsb.hike",
            "com.tencent.mm",
            "com.octro.teenpatti",
            "com.miniclip.eightballpool",
            "com.truecaller",
            "net.one97.paytm",
    };

    // Packages left out of the list on a 64-bit runtime
    private static String[] exemptPackages = {
            "com.google.android.gm",
            "com.google.android.youtube",
    };

    private void initViews() {
        gridView = (GridView) this.findViewById(R.id.e4);
        addButton = (Button) this.findViewById(R.id.e5);
        // Preselects the first three entries, or all of them if there are fewer. For example, five
        // entries give positions 0, 1 and 2.
        for (int p = 0; p < 3 && p < appEntries.size(); p++) {
            selectedPositions.add(p);
        }
        // The button starts disabled only when nothing could be preselected, which happens only
        // when appEntries is empty.
        addButton.setEnabled(!selectedPositions.isEmpty());
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return appEntries.size();
            }

            @Override
            public Object getItem(int position) {
                return appEntries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(AddGuideActivityV2.this).inflate(R.layout.fr, parent, false);
                }
                final AppEntry entry = appEntries.get(position);
                ImageView appIcon = (ImageView) view.findViewById(R.id.ik);
                appIcon.setImageDrawable(entry.icon);

                final CheckBox box = (CheckBox) view.findViewById(R.id.un);
                // Clears the listener before setting the state, so a recycled view does not fire
                // the listener it kept from an earlier position and change that position's
                // selection.
                box.setOnCheckedChangeListener(null);
                box.setChecked(selectedPositions.contains(position));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedPositions.add(position);
                            if (!addButton.isEnabled()) {
                                addButton.setEnabled(true);
                            }
                        } else {
                            selectedPositions.remove(position);
                            // Unticks are reported with the app's label and package. The cell
                            // click below unticks through setChecked, so it reaches this report
                            // too.
                            EventReporter.reportWithParams("click_unselect_guide_app", "appName", entry.label, "pkg", entry.packageInfo.packageName);
                            if (selectedPositions.size() == 0) {
                                addButton.setEnabled(false);
                            }
                        }
                    }
                });

                // Tapping anywhere on the cell toggles the box. setChecked also fires the box
                // listener, which repeats the set update and button change, so both paths end in
                // the same state.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!box.isChecked()) {
                            box.setChecked(true);
                            selectedPositions.add(position);
                            if (!addButton.isEnabled()) {
                                addButton.setEnabled(true);
                            }
                        } else {
                            box.setChecked(false);
                            selectedPositions.remove(position);
                            if (selectedPositions.size() == 0) {
                                addButton.setEnabled(false);
                            }
                        }
                    }
                });

                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(entry.label);
                return view;
            }
        });

        // Uses one column per entry, up to three. For example, two entries give two columns, and
        // seven give three columns over three rows.
        if (appEntries.size() <= 3) {
            gridView.setNumColumns(appEntries.size());
        } else {
            gridView.setNumColumns(3);
        }

        // With nothing to offer, the activity leaves at once. openMainAndFinish then starts the
        // main screen with an empty package list and reports the close event.
        if (appEntries.size() == 0) {
            openMainAndFinish();
        }

        addButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        loadInstalledApps();
        initViews();
    }

    /**
     * Back does nothing, so the user leaves only through the add button or the empty-list path.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e5:
                openMainAndFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the hand-off to MainTabActivity: the PackageInfo of each selected entry goes into the
     * intent. The report gets a flat array of package name and label pairs, so two selections give
     * four strings. Set iteration order need not match grid order. With zero selections, a close
     * event is reported instead of an add.
     */
    private void openMainAndFinish() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("fromguide", true);
        intent.putExtra("first", true);
        ArrayList<PackageInfo> pkgs = new ArrayList<>();
        Iterator i = selectedPositions.iterator();
        String[] selects = new String[selectedPositions.size() * 2];
        int n = 0;
        while (i.hasNext()) {
            int position = (int) i.next();
            pkgs.add(appEntries.get(position).packageInfo);
            selects[n * 2] = appEntries.get(position).packageInfo.packageName;
            selects[n * 2 + 1] = appEntries.get(position).label;
            ++n;
        }

        intent.putParcelableArrayListExtra("packageInfos", pkgs);
        startActivity(intent);
        if (selects.length > 0) {
            EventReporter.reportWithParams("click_guide_add_all", selects);
        } else {
            EventReporter.report("click_guide_close");
        }
        finish();
    }

    /**
     * Keeps a known package only if it is installed, enabled, and its native library directory
     * ends in /lib/arm64. On a 64-bit runtime the exempt packages are dropped as well. A package
     * that is not installed throws NameNotFoundException and is skipped.
     */
    private void loadInstalledApps() {
        PackageManager pm = getPackageManager();
        HashMap<String, String> exemptMap = new HashMap<>();
        for (String pkg : exemptPackages) {
            exemptMap.put(pkg, pkg);
        }
        for (String pkg : knownPackages) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(pkg, 0);
                // A null native library directory counts as not matching, and the package is
                // skipped.
                if (packageInfo.applicationInfo.nativeLibraryDir != null && packageInfo.applicationInfo.nativeLibraryDir.endsWith("/lib/arm64")) {
                    if (RomUtils.is64BitRuntime()) {
                        if (exemptMap.get(packageInfo.packageName) != null) {
                            continue;
                        }
                    }
                } else {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                continue;
            }
            if (packageInfo.packageName.equals("com.viber.voip")) {
                continue;
            }
            if (packageInfo != null) {
                ApplicationInfo info = packageInfo.applicationInfo;
                if (info.enabled) {
                    AddGuideActivityV2.AppEntry selectApp = new AddGuideActivityV2.AppEntry();
                    selectApp.label = pm.getApplicationLabel(info).toString();
                    selectApp.icon = pm.getApplicationIcon(info);
                    selectApp.packageInfo = packageInfo;
                    appEntries.add(selectApp);
                    // Stops at nine entries, which fill at most three rows of the three-column
                    // grid.
                    if (appEntries.size() >= 9) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * One cell of the grid: the label and icon read from PackageManager, plus the PackageInfo
     * passed on to the main screen.
     */
    class AppEntry {
        String label;
        Drawable icon;
        PackageInfo packageInfo;
    }
}
