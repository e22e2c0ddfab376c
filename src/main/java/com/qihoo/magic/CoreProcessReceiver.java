/*
 * One receiver instance, registered by registerActions for four filters, branches on the action:
 * screen-on runs periodic reporting and feedback setup, plugin package events are logged, the
 * clean action goes to EventStats, system package changes that are not replacements reach the APK
 * monitor, and two named actions are forwarded to plugins with the broadcast's pending result
 * attached. The first broadcast of any kind also starts a call state listener that records the
 * times of the last call and the last idle. Periodic reporting keeps two timestamps in
 * preferences: an eight-hour window for stopping and resetting stats and a one-hour window for
 * auto reports.
 */
package com.qihoo.magic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dralerio.droidplugin.client.PendingResultInfo;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.MSPluginManager;
import com.qihoo360.mobilesafe.apkmonitor.ApkMonitorActivity;

import java.lang.reflect.Field;

import unnamed.EventReporter;
import unnamed.EventStats;
import unnamed.FavorUtil;
import unnamed.FeedbackHelper;
import unnamed.PrefsHelper;
import unnamed.PushNotifier;
import unnamed.PushNotifyHelper;
import unnamed.UserPluginHelper;

public class CoreProcessReceiver extends BroadcastReceiver {
	
	private static final String TAG = CoreProcessReceiver.class.getSimpleName();
	
	private TelephonyManager telephonyManager;
	private CallStateListener callStateListener;

	private boolean isValidIntent(Intent intent){
		return EventStats.handle360Event(intent);
	}

	private void reportStatsPeriodically(){

		SharedPreferences preferences = PrefsHelper.getPreferences();
		long currentTime = System.currentTimeMillis();
		// 上次上报的时间戳
		long lastStatReportTimestamp = preferences.getLong("stat_report_timestamp", 0);
		// 过期时间8小时
		boolean expired = currentTime  > lastStatReportTimestamp + 28800000;
		// E.g. last report at T: exactly T plus 8 h is not yet expired, any later millisecond is;
		// a missing key reads as 0, so the first screen-on always expires.
		if(expired){
			EventStats.logStop();
			EventStats.logReset();
			// 记录到shareperfs
			preferences.edit().putLong("stat_report_timestamp", currentTime).commit();
		}

		long lastAutoReportTimestamp = preferences.getLong("stat_report_timestamp_auto_report", 0);
		// 过期时间1小时
		boolean autoReportExpired = currentTime > lastAutoReportTimestamp + 3600000;
		// Same rule with a one-hour window; the three state events go out together with the auto
		// report, so at most once per window, and the timestamp is stored before they are sent.
		if (autoReportExpired) {
			EventReporter.report("auto_report");
			preferences.edit().putLong("stat_report_timestamp_auto_report", currentTime).commit();

			EventReporter.reportWithParams("unstall_clean_judge", "state", MainTabActivity.isBoostAppInstalled(DockerApplication.getAppContext()) ? "enable" : "disable");
			EventReporter.reportWithParams("unstall_locker_judge", "state",FavorUtil.isOwnAppInstalled(DockerApplication.getAppContext()) ? "enable" : "disable");
			//speed mode
			EventReporter.reportWithParams("state_speedmode", "state", PrefsHelper.getPreferences(null).getBoolean("speed_mode_set", false) ? "1" : "0");
		}

		// Checked on every screen-on, apart from both time windows.
		if (PushNotifyHelper.shouldNotify()) {
			PushNotifier notification = new PushNotifier();
			notification.show();
		}
	}
	
	private void onScreenOff(){
		
	}
	
	private void onUserPresent(){
	}

	private void handlePluginAdded(String pkgName) {
		EventStats.logValue(pkgName);
	}

	private void handlePluginRemoved(String pkgName) {
		EventStats.logTag(pkgName);
	}

	private void sendPackageRemovedNotice(Context context, int userId, String pkgName) {
		UserPluginHelper.removePlugin(context, userId, pkgName, null);
	}
	private void notifyApkMonitor(Context context) {
        ApkMonitorActivity.start(context);
	}

	private void broadcastPluginIntent(Intent intent) {
		Bundle extras = null;

		// If the field cannot be found or read, the catch leaves extras null and the intent is
		// still forwarded, only without a pending result.
		try {
			// 通过反射取出当前广播的PendingResult，随广播一起转发给插件
			Field f = BroadcastReceiver.class.getDeclaredField("mPendingResult");
			if (f != null) {
				f.setAccessible(true);
				BroadcastReceiver.PendingResult pendingResult = (PendingResult) f.get(this);
				if (pendingResult != null) {
					PendingResultInfo pendingResultInfo = new PendingResultInfo(pendingResult);

					extras = new Bundle();
					extras.putParcelable("com.dralerio.droidplugin.broadcast.param", pendingResultInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent broadcastIntent = intent;
		if (intent != null) {
			// A copy is sent so the incoming intent is left unchanged; clearing component and
			// package makes the copy implicit, so it is matched by intent filters instead of a
			// fixed target.
			broadcastIntent = (Intent) intent.clone();
			broadcastIntent.setComponent(null);
			broadcastIntent.setPackage(null);
		}

		MSDocker.pluginManager().broadcastIntent(-1, broadcastIntent, null, extras, null, -1);

	}

	public void registerActions(Context context) {
		//当屏幕变亮时，会触发ACTION_SCREEN_ON
		IntentFilter sce = new IntentFilter();
		sce.addAction("android.intent.action.SCREEN_ON");
		//会在关闭屏幕的时候发出
		sce.addAction("android.intent.action.SCREEN_OFF");
		sce.addAction("android.intent.action.USER_PRESENT");
		// The same instance is registered for every filter, so onReceive sees all of these actions
		// and must branch on the action.
		context.registerReceiver(this, sce);
		
		//插件应用安装/卸载
		IntentFilter pluginFilter = new IntentFilter();
		pluginFilter.addAction(MSPluginManager.ACTION_PACKAGE_ADDED);
		pluginFilter.addAction(MSPluginManager.ACTION_PACKAGE_REMOVED);
		pluginFilter.addDataScheme("package");
		context.registerReceiver(this, pluginFilter);
		
		//清理
		IntentFilter actCleanFilter = new IntentFilter();
		actCleanFilter.addAction("com.qihoo.magic.onekeyclean");
		context.registerReceiver(this, actCleanFilter);

		IntentFilter wechatFilter = new IntentFilter();
		wechatFilter.addAction("MMBakchatServiceStart");
		wechatFilter.addAction("MMBakchatServiceStop");
		// Highest priority, so for an ordered broadcast this receiver runs before lower-priority
		// receivers.
		wechatFilter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(this, wechatFilter);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// Created lazily on the first broadcast of any kind; listen is called only once, because
		// callStateListener stays non-null afterwards.
		if(telephonyManager == null){
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if(callStateListener == null){
			callStateListener = new CallStateListener();
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		
		String action = intent.getAction();
		Uri uri = intent.getData();
		
		// EXTRA_REPLACING is true for the removal and add that make up an update, so updates are
		// not reported as an uninstall or a new install; removals are passed on with user id 0.
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (!replacing) {
				this.sendPackageRemovedNotice(context, 0, uri.getSchemeSpecificPart());
				notifyApkMonitor(context);
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (!replacing) {
				notifyApkMonitor(context);
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			reportStatsPeriodically();
			FeedbackHelper.init(context);
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			onScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			onUserPresent();
		} else if (MSPluginManager.ACTION_PACKAGE_ADDED.equals(action)) {
			this.handlePluginAdded(uri.getSchemeSpecificPart());
		} else if (MSPluginManager.ACTION_PACKAGE_REMOVED.equals(action)) {
			this.handlePluginRemoved(uri.getSchemeSpecificPart());
		} else if ("com.qihoo.magic.onekeyclean".equals(action)) {
			// putExtra changes this intent in place and returns it, so EventStats receives the
			// same intent with type 1.
			isValidIntent(intent.putExtra("type", 1));
		} else if ("MMBakchatServiceStart".equals(action) || "MMBakchatServiceStop".equals(action)) {
			broadcastPluginIntent(intent);
		}
	}

	/**
	 * Records wall-clock times of call state changes: callTime on off-hook or ringing, idleTime on
	 * idle. idleTime is also set on the first callback of any state, so it is non-zero after the
	 * first event.
	 */
	class CallStateListener extends PhoneStateListener{
		
		public long idleTime = 0;
		public long callTime = 0;

		private CallStateListener() {
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if(idleTime == 0){
				idleTime = System.currentTimeMillis();
			}
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                	///通话
                	callTime = System.currentTimeMillis();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                	///闲置
                	idleTime = System.currentTimeMillis();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                	///响铃
                	callTime = System.currentTimeMillis();
                    break;
                default:
                	;
            }
        }
		
	}
}
