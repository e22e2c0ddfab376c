/*
 * Shows the cleanup result page. Title, description and summary come from intent extras and are
 * set only when non-empty. It checks once whether one fixed package is installed: if so, the main
 * button launches it; if not, the button and three views open its store listing and an impression
 * event is reported. Opening the store tries the Play Store app first and falls back to the web
 * listing.
 */
package com.qihoo.cleandroid.sdk.processclear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.DockerApplication;
import com.qihoo360.mobilesafe.ui.common.btn.CommonBtnA;
import com.qihoo360.mobilesafe.ui.common.layout.CommonTitleBar2;

import info.cloneapp.belvatia.arm64.R;

import unnamed.DensityUtil;
import unnamed.EventReporter;

public class ProcessClearFinishActivity extends Activity {

    public static final int PAGE_TYPE_FINISH = 2;

    public static final String EXTRA_PAGE_TITLE = "extra_page_title";

    public static final String EXTRA_SUMMARY = "extra_summary";

    public static final String EXTRA_DESC = "extra_desc";

    public static final String EXTRA_PAGE_TYPE = "page_type";

    private static final String TAG = ProcessClearFinishActivity.class.getSimpleName();
    
    /**
     * Package that is checked for installation and then either launched or shown in the store.
     */
    public static String mFinallyCleanPkg = "com.speedboost.clean.master.pro";
    /**
     * Set once in initView and read by the button listener, so installing the package while this
     * page is open does not change the button's action.
     */
    private boolean pkgInstalled;

    protected Context mContext;

    protected TextView mDesc;

    protected TextView mSummary;

    protected CommonTitleBar2 mCommonTitleBar;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DockerApplication.applySavedLanguage(this);
        setContentView(R.layout.bg);

        getWindow().setBackgroundDrawable(null);
        DensityUtil.adjustForDensity(this);
        mContext = getApplicationContext();
        initView();
        EventReporter.report("enter_boost_result");
    }

    protected void initView() {
        mCommonTitleBar = (CommonTitleBar2) findViewById(R.id.jn);
        mDesc = (TextView) findViewById(R.id.jo);
        mSummary = (TextView) findViewById(R.id.jq);

        ImageView shine = (ImageView) findViewById(R.id.image);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_PAGE_TITLE);
        if (!TextUtils.isEmpty(title)) {
            mCommonTitleBar.setTitle(title);
        }

        String desc = intent.getStringExtra(EXTRA_DESC);
        // A missing or empty extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(desc) && mDesc != null) {
            mDesc.setText(desc);
        }

        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        if (!TextUtils.isEmpty(summary)) {
            mSummary.setText(summary);
        }

        pkgInstalled = isPkgInstalled(mContext, mFinallyCleanPkg);
        if (!pkgInstalled) {
            findViewById(R.id.image).setOnClickListener(playStoreClickListener);
            findViewById(R.id.jp).setOnClickListener(playStoreClickListener);
            findViewById(R.id.jq).setOnClickListener(playStoreClickListener);
            EventReporter.report("show_finally_clean_ad");
        }
        CommonBtnA btn = (CommonBtnA) findViewById(R.id.jr);
        if (pkgInstalled) {
            btn.setText("Open Finally Clean");
        } else {
            btn.setText("Install Now");
        }
        findViewById(R.id.jr).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (pkgInstalled) {
					launchApp(mContext, mFinallyCleanPkg);
				} else {
					showAppInPlayStore(mContext, mFinallyCleanPkg);
				}
			}
		});
    }
    
    /**
     * getLaunchIntentForPackage returns null when the package has no launch entry. The exception
     * that follows, like any failure to start, is caught, so the tap does nothing.
     */
    private static void launchApp(Context context, String packageName) {
		Intent intent;
		try {
			intent = context.getPackageManager().getLaunchIntentForPackage(
					packageName);
			// Needed because mContext is the application context, and starting an activity from a
			// non-activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Throwable e) {
		}
	}

	private View.OnClickListener playStoreClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			showAppInPlayStore(mContext, mFinallyCleanPkg);
			EventReporter.report("click_boost_result_install");
		}
	};
	
	/**
	 * Targets the store app's activity directly with a market: URI. If that start throws, for
	 * example because the store app is absent, it opens the https listing instead. If that also
	 * fails, nothing more is done.
	 */
	public static void showAppInPlayStore(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.android.vending",
				"com.google.android.finsky.activities.MainTabActivity");
		intent.setData(Uri.parse("market://details?id=" + packageName));
		if (!startActivity(context, intent)) {
			intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ packageName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(context, intent);
		}
	}

	/**
	 * Returns false only when startActivity throws, such as ActivityNotFoundException when nothing
	 * handles the intent.
	 */
	public static boolean startActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	/**
	 * getPackageInfo throws NameNotFoundException for a missing package. That and any other
	 * throwable leave the result false, and so does a null PackageManager.
	 */
	public static boolean isPkgInstalled(Context context, String name) {
		boolean result = false;
		PackageInfo pkgInfo = null;
		PackageManager manager = context.getPackageManager();
		if (manager != null) {
			try {
				pkgInfo = manager.getPackageInfo(name, 0);
			} catch (Throwable localThrowable) {

			}
			if (pkgInfo != null) {
				result = true;
			}
		}
		return result;
	}
    
}
