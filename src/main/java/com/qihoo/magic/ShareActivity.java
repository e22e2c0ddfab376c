/*
 * Lists the activities returned by FeedbackHelper.getShareTargets and, on a tap, passes the chosen
 * one to FeedbackHelper.shareWithIntent with a text from resources and an optional image, then
 * closes. onCreate turns each ResolveInfo into an AppEntry with icon, label, package and activity
 * name. AppListAdapter renders those entries, caching a ViewHolder in each row's tag. onItemClick
 * reads the entry back through the adapter, builds an explicit intent from its package and
 * activity, logs the invite and reports the click before finishing.
 */
package com.qihoo.magic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountEventLogger;
import unnamed.EventReporter;
import unnamed.FeedbackHelper;
import unnamed.ShareImageHelper;

public class ShareActivity extends DockerActivity implements AdapterView.OnItemClickListener {
    ListView listView;
    AppListAdapter adapter;

    class AppEntry {
        Drawable icon;
        String label;
        String packageName;
        String activityName;
    }

    class ViewHolder {
        ImageView iconView;
        TextView labelView;
    }

    public class AppListAdapter extends BaseAdapter {
        Context context;
        List<AppEntry> items;

        public AppListAdapter(Context context, List<AppEntry> list) {
            this.context = context;
            this.items = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end or for a null list; negative positions aren't checked.
            return items != null && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // A new row has its child views looked up once and stored in its tag; a recycled row
            // reads them back from the tag.
            if (convertView == null) {
                h = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ew, parent, false);
                h.iconView = (ImageView) convertView.findViewById(R.id.ja);
                h.labelView = (TextView) convertView.findViewById(R.id.jp);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            AppEntry item =  items.get(position);
            // A null icon leaves the ImageView unchanged.
            if (item.icon != null) {
                h.iconView.setImageDrawable(item.icon);
            }
            h.labelView.setText(item.label);

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        listView = (ListView) findViewById(R.id.ho);
        List<ResolveInfo> targets = FeedbackHelper.getShareTargets(this);

        // collect targets
        List<AppEntry> appTargets = new ArrayList<AppEntry>();
        PackageManager pm = this.getPackageManager();
        for (ResolveInfo ri : targets) {
            AppEntry entry = new AppEntry();
            // Icons and labels for every target load on the main thread, before the adapter is
            // set.
            entry.icon = ri.loadIcon(pm);
            entry.label = ri.loadLabel(pm).toString();
            entry.packageName = ri.activityInfo.packageName;
            entry.activityName = ri.activityInfo.name;
            appTargets.add(entry);
        }

        adapter = new AppListAdapter(this, appTargets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppEntry target = (AppEntry) adapter.getItem(position);
        Intent intent = new Intent();
        // Only the component is set here; shareWithIntent receives this intent together with the
        // text and the image URI.
        intent.setComponent(new ComponentName(target.packageName, target.activityName));
        AccountEventLogger.logInviteEvent(this);
        // When no image file is available, null is passed instead of a file URI.
        File imageFile = ShareImageHelper.getShareImageFile();
        FeedbackHelper.shareWithIntent(this, getString(R.string.gs), imageFile == null ? null : Uri.fromFile(imageFile), intent);

        // Reported after the share call, with the target's label and package as parameters.
        EventReporter.reportWithParams("click_share_stage", "appName", target.label, "pkg", target.packageName);
        finish();
    }
}
