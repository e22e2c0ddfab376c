/*
 * Hosts a single AddAppFragment in a container and forwards package install and removal broadcasts
 * to it. Two filters share one receiver: the system package actions and the plugin manager's own
 * package actions, both on the package data scheme, and each matching event reaches the fragment
 * as an action plus a package name. The receiver is registered during view setup in onCreate and
 * unregistered in onDestroy. The back button, the close view and the cancel area all finish the
 * activity.
 */
package com.qihoo.magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.magic.core.DockerFragmentActivity;
import com.qihoo.msdocker.MSPluginManager;

import info.cloneapp.belvatia.arm64.R;

import unnamed.AddAppFragment;
import unnamed.AppConfig;
import unnamed.ViewStyler;

public class AddAnimationActivity extends DockerFragmentActivity implements View.OnClickListener {
	 
	private static final String TAG =  AddAnimationActivity.class.getSimpleName();
	private static final boolean DEBUG = AppConfig.DEBUG;
 	 
	private FrameLayout fragmentContainer;
	private FrameLayout cancelArea;
	private Long startTime = 0L;

	public boolean fromFloat = false;

	private AddAppFragment addFragment;

	private  final static Long ANIM_DELAY = 350L;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);

		setContentView(R.layout.b7);
		ViewStyler.applyTheme(this);
		ViewStyler.applyTitleBar(this, findViewById(R.id.iu));

		initViews();
        // Defaults to false when the activity was started with no intent or without the extra.
        readFromFloatExtra(getIntent());
    }

    private void readFromFloatExtra(Intent intent) {
        if (intent != null) {
            fromFloat = intent.getBooleanExtra("from_float",false);
        }
    }



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.dt:
				finish();
				break;
			case R.id.iw:
				closeActivity();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregistering a receiver that is not registered throws, so errors are caught and
			// logged only in debug builds and never stop the destroy; one call removes both
			// filters, since both used this same receiver.
			unregisterReceiver(packageReceiver);
		} catch (Throwable e) {
			if (DEBUG) {
				Log.e(TAG, "", e);
			}
		}
		
		 
		super.onDestroy();
	}

	private void initViews() {
		findViewById(R.id.dt).setOnClickListener(this);
		cancelArea = (FrameLayout) findViewById(R.id.iw);
		fragmentContainer = (FrameLayout) findViewById(R.id.iv);

		// After recreation the fragment manager restores the earlier fragment under the "add" tag.
		addFragment = (AddAppFragment) getSupportFragmentManager().findFragmentByTag("add");
		if (addFragment == null) {
			addFragment = new AddAppFragment();
		}

		cancelArea.setOnClickListener(this);
		registerPackageReceivers();
		// Adding only when not already added keeps a fragment restored by the manager from being
		// added a second time to the container.
		if (!addFragment.isAdded()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.iv, addFragment , "add");
			ft.commit();
		}
	}


	public void closeActivity() {
		 
        finish();
		 
	}
	 

	 
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	public static abstract class AbstractAddFragment extends Fragment {
       
	}

	/**
	 * The package name is the scheme-specific part of the data URI, e.g. package:com.example.app
	 * gives com.example.app; events are passed on only once the fragment field is set.
	 */
	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (intent == null || intent.getAction() == null) return;
			String action = intent.getAction();
			String pkgName = intent.getData().getSchemeSpecificPart();

			if (addFragment != null) {
				addFragment.onPackageEvent(action, pkgName);
			}
		}
	};

	/**
	 * Both filters use the same receiver instance, so the single unregister in onDestroy removes
	 * them together.
	 */
	private void registerPackageReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		IntentFilter pluginFilter = new IntentFilter();
		pluginFilter.addAction(MSPluginManager.ACTION_PACKAGE_ADDED);
		pluginFilter.addAction(MSPluginManager.ACTION_PACKAGE_REMOVED);
		pluginFilter.addDataScheme("package");
		registerReceiver(packageReceiver, pluginFilter);
	}
}
