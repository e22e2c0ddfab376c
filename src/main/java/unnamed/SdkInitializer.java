/*
 * Checks the caller's context and publisher id, then stores setup values in ConfigCenter and
 * starts a background service. All work uses the application context, so the passed Activity is
 * not held. Publisher id, channel id, user agent and proxy flag are written synchronously after
 * SdkEnvironment setup; advertising id, Android id and UUID are handled later on a pooled thread.
 * Most save methods write only when the stored value is empty or differs, so repeat calls leave
 * matching entries untouched.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingstart.adsdk.receiver.OptimizeReceiver;
import com.pingstart.adsdk.service.OptimizeService;

import java.io.File;

public class SdkInitializer {

	/**
	 * Uses channel 0 when none is given.
	 */
	public static void init(Context context, @NonNull String publisherId) {
		init(context, publisherId, 0);
	}

	public static void init(Context context, @NonNull String publisherId, int channelId) {
		// A finishing Activity is rejected with the same error as a null context.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			throw new IllegalArgumentException(SdkError.ERROR_INVALID_CONTEXT.getMessage());
		}
		if (TextUtils.isEmpty(publisherId)) {
			throw new IllegalArgumentException(SdkError.ERROR_INVALID_PUBLISHER.getMessage());
		}

		// The application context outlives any Activity, so the singletons and the service started
		// below never keep a closed screen alive.
		final Context appContext = context.getApplicationContext();
		SdkEnvironment.attach(appContext);
		SdkEnvironment.prepare(appContext);
		saveInitInfo(appContext, publisherId, channelId);
		startOptimizeService(appContext);
		// init returns before these three run, so their ConfigCenter values may not be present
		// right after init.
		ThreadPoolHolder.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				saveGaid(appContext);
				saveAndroidId(appContext);
				saveUuid(appContext);
			}
		});

	}

	private static void saveInitInfo(@NonNull Context context, @NonNull String publisherId, int channelId) {
		savePublisherId(publisherId);
		saveChannelId(String.valueOf(channelId));
		saveUserAgent(context);
		saveProxyFlag(context);
	}

	/**
	 * Always writes a value: "y" only when a file named nbt.txt exists at the root of external
	 * storage, otherwise "n".
	 */
	private static void saveProxyFlag(Context context) {
		ConfigCenter config = ConfigCenter.getInstance();
		config.init(context);
		boolean appProxy = FileUtils2.exists(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "nbt.txt");
		config.put(ConfigCenter.ConfigKey.PROXY_CONTROL.getKey(), appProxy ? "y" : "n");
	}

	/**
	 * channelId comes from String.valueOf, so it is never empty here; the default channel is
	 * stored as "0".
	 */
	private static void saveChannelId(String channelId) {
		if (TextUtils.isEmpty(channelId)) {
			return;
		}
		String currentId = ConfigCenter.getInstance().get(ConfigCenter.ConfigKey.USER_INFO_CHANNEL_ID.getKey());
		if (TextUtils.isEmpty(currentId) || !TextUtils.equals(currentId, channelId)) {
			ConfigCenter.getInstance().put(ConfigCenter.ConfigKey.USER_INFO_CHANNEL_ID.getKey(), channelId);
		}
	}

	/**
	 * Fetches only when no advertising id is stored yet; nothing from the fetch is written in this
	 * method.
	 */
	private static void saveGaid(Context context) {
		String currentGaid = ConfigCenter.getInstance().get(ConfigCenter.ConfigKey.USER_INFO_GAID.getKey());
		if (TextUtils.isEmpty(currentGaid)) {
			GaidFetcher.fetch(context);
		}

	}

	/**
	 * An empty user agent never overwrites the stored one, and any exception is reported instead
	 * of failing init.
	 */
	private static void saveUserAgent(Context context) {
		try {
			String ua = ConfigCenter.getInstance().get(ConfigCenter.ConfigKey.USER_INFO_UA.getKey());
			String userAgent = UserAgentUtils.getUserAgent2(context);
			if (!TextUtils.isEmpty(userAgent)
					&& (TextUtils.isEmpty(ua) || !TextUtils.equals(ua, userAgent))) {
				ConfigCenter.getInstance().put(ConfigCenter.ConfigKey.USER_INFO_UA.getKey(), userAgent);
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
		}
	}

	/**
	 * 启动服务
	 */
	private static void startOptimizeService(Context context) {
		try {
			// Does nothing if the service is already running. When shouldUseReceiver is true, it
			// goes through OptimizeReceiver and schedules work 5000 ms later instead of starting
			// the service directly.
			if (!ServiceChecker.isRunning(context, OptimizeService.class)) {
				if (DeviceInfo2.shouldUseReceiver()) {
					OptimizeReceiver.a(context);
					TimeUtils.scheduleOptimize(context, 5000L);
				} else {
					context.startService(new Intent(context, OptimizeService.class));
				}
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
		}
	}

	private static void savePublisherId(String publisherId) {
		String currentId = ConfigCenter.getInstance().get(ConfigCenter.ConfigKey.USER_INFO_PUBLISHER_ID.getKey());
		if (TextUtils.isEmpty(currentId) || !TextUtils.equals(currentId, publisherId)) {
			ConfigCenter.getInstance().put(ConfigCenter.ConfigKey.USER_INFO_PUBLISHER_ID.getKey(), publisherId);
		}
	}
	
	/**
	 * Only currentId is tested for emptiness, so an empty androidId still replaces a non-empty
	 * stored value.
	 */
	private static void saveAndroidId(Context context) {
		String currentId = ConfigCenter.getInstance().get(ConfigCenter.ConfigKey.USER_INFO_ANDROID_ID.getKey());
		String androidId = DeviceInfo2.getAndroidId(context);
		if (TextUtils.isEmpty(currentId) || !TextUtils.equals(currentId, androidId)) {
			ConfigCenter.getInstance().put(ConfigCenter.ConfigKey.USER_INFO_ANDROID_ID.getKey(), androidId);
		}
	}
	
	private static void saveUuid(Context context) {
		String currentId = ConfigCenter.getInstance().get(ConfigCenter.ConfigKey.USER_INFO_UUID.getKey());
		String uuid = DeviceInfo2.getUuid(context);
		if (TextUtils.isEmpty(currentId) || !TextUtils.equals(currentId, uuid)) {
			ConfigCenter.getInstance().put(ConfigCenter.ConfigKey.USER_INFO_UUID.getKey(), uuid);
		}
	}
}
