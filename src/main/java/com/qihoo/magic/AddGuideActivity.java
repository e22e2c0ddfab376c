/*
 * Offers to add a short list of popular installed apps. From a fixed candidate list it picks, in
 * list order, up to nine apps that are installed, enabled and carry 64-bit ARM native libraries,
 * dropping the restricted ones on a 64-bit runtime, and shows them with list item clicks disabled.
 * Back, close, add all and a row's add button each set result code 1 with fromguide true; the two
 * add paths also attach the chosen PackageInfo list and log an event. If no app qualifies, the
 * screen sets that result and closes at once.
 */
package com.qihoo.magic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.magic.core.DockerActivity;

import info.cloneapp.belvatia.arm64.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.EventReporter;
import unnamed.RomUtils;

/**
 * 添加应用引导页
 * 
 */
public class AddGuideActivity extends DockerActivity implements View.OnClickListener {

	/**
	 * Order matters: loadInstalledApps scans in this order and stops at nine matches, so earlier
	 * entries win when more are installed.
	 */
	private static final String[] CANDIDATE_PACKAGES = new String[]{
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
			"net.one97.paytm"
	};

	/**
	 * Entries here are skipped when the installed copy is 64-bit and the runtime is also 64-bit.
	 */
	private static String[] RESTRICTED_PACKAGES = new String[]{
			"com.google.android.gm",
			"com.google.android.youtube"
	};

	ListView appList;
	AppListAdapter adapter;
	private final List<AppInfo> appInfos = new ArrayList<AppInfo>();

	/**
	 * Data for one row; packageInfo is what goes back to the caller when this row or add-all is
	 * chosen.
	 */
	class AppInfo {
		String label;
		Drawable icon;
		PackageInfo packageInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a2);
		appList = (ListView) findViewById(R.id.e1);

		loadInstalledApps();
		// Only with at least one app is the list shown and the entry event logged; otherwise the
		// caller gets result 1 with no packageInfos and the activity ends before it is seen.
		if (appInfos.size() > 0) {
			EventReporter.report("enter_add_guide");
			adapter = new AppListAdapter(this, appInfos);
			appList.setAdapter(adapter);
			appList.setEnabled(false);
			findViewById(R.id.e2).setOnClickListener(this);
			findViewById(R.id.dy).setOnClickListener(this);
		} else {
			Intent intent = new Intent();
			intent.putExtra("fromguide", true);
			setResult(1, intent);
			finish();
		}

		// Touches outside the window do not close it, so the user leaves only through back, close
		// or an add action, each of which sets the result.
		setFinishOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("fromguide", true);
		setResult(1, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dy: {
					Intent intent = new Intent();
					intent.putExtra("fromguide", true);
					setResult(1, intent);
					EventReporter.report("click_guide_close");
					finish();
				}
				break;
			case R.id.e2: {
					Intent intent = new Intent();
					intent.putExtra("fromguide", true);
					ArrayList<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
					for (int i = 0; i < appInfos.size(); i++) {
						packageInfos.add(appInfos.get(i).packageInfo);
					}

					intent.putParcelableArrayListExtra("packageInfos", packageInfos);
					setResult(1, intent);

					// Flat key-value pairs, package name then label per app; e.g. two apps give
					// four entries: pkg0, label0, pkg1, label1.
					String[] extras = new String[packageInfos.size() * 2];
					for (int i = 0; i < packageInfos.size(); i++) {
						extras[i * 2] = appInfos.get(i).packageInfo.packageName;
						extras[i * 2 + 1] = appInfos.get(i).label;
					}
					EventReporter.reportWithParams("click_guide_add_all", extras);
					finish();
				}
				break;
		}
	}

	private void loadInstalledApps() {
		PackageManager pm = getPackageManager();
		HashMap<String, String> restrictedPackageMap = new HashMap<String, String>();
		for (String restrictedPackage: RESTRICTED_PACKAGES) {
			// Key and value are the same string; only presence is checked below.
			restrictedPackageMap.put(restrictedPackage, restrictedPackage);
		}
		for (String candidatePackage : CANDIDATE_PACKAGES) {
			PackageInfo pi = null;
			boolean is64bit = false;
			try {
				pi = pm.getPackageInfo(candidatePackage, 0);
				// Counts as 64-bit only when the native library dir ends with /lib/arm64; an app
				// with no native library dir or another ABI dir is never offered.
				is64bit = pi.applicationInfo.nativeLibraryDir != null && pi.applicationInfo.nativeLibraryDir.endsWith("/lib/arm64");
			} catch (PackageManager.NameNotFoundException e) {
				// Not installed: move on to the next candidate.
				continue;
			}
			if (is64bit && RomUtils.is64BitRuntime() && restrictedPackageMap.get(pi.packageName) != null) {
				continue;
			}
			if (is64bit && !pi.packageName.equals("com.viber.voip") && pi!=null && pi.applicationInfo.enabled) {
				AppInfo appInfo = new AppInfo();
				appInfo.label = pm.getApplicationLabel(pi.applicationInfo).toString();
				appInfo.icon  = pm.getApplicationIcon(pi.applicationInfo);
				appInfo.packageInfo = pi;
				appInfos.add(appInfo);
				// Caps the list at nine apps.
				if (appInfos.size() >= 9) {
					break;
				}
			}
		}
	}

	public class AppListAdapter extends BaseAdapter {

		private Context context;
		private List<AppInfo> items;

		public AppListAdapter(Context context, List<AppInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its subviews cached in a ViewHolder tag
			// only when no old view is given; otherwise the cached views are rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.e4, parent, false);

				holder = new ViewHolder();
				holder.iconView  = (ImageView) convertView.findViewById(R.id.icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.ir);
				holder.addView = (TextView) convertView.findViewById(R.id.add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AppInfo appInfo = items.get(position);
			holder.iconView.setImageDrawable(appInfo.icon);
			holder.nameView.setText(appInfo.label);
			// A new listener is set on every bind so a recycled row adds the app it now shows, not
			// the one it showed before.
			holder.addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Intent intent = new Intent();
					intent.putExtra("fromguide", true);
					ArrayList<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
					packageInfos.add(appInfo.packageInfo);

					intent.putParcelableArrayListExtra("packageInfos", packageInfos);
					setResult(1, intent);

					// Params are key-value pairs: appName with the label and pkg with the package
					// name.
					EventReporter.reportWithParams("click_guide_add", "appName", appInfo.label, "pkg", appInfo.packageInfo.packageName);
					finish();
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView addView;
	}

}
