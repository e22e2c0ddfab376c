/*
 * Shows a throttled custom notification that prompts the user to install the target package, and
 * handles the notification's three broadcast actions. showNotification first consults
 * shouldShowNotification, re-registers the single static receiver on the application context, then
 * builds content, delete and install PendingIntents that the receiver's filter matches. The
 * receiver records taps and dismiss times in preferences, opens the market page, cancels the
 * notification and unregisters itself. All state shared between showing and handling lives in
 * preferences: show time and count, dismiss time, content tap count and an install-tap flag.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.qihoo.magic.DockerApplication;

import info.cloneapp.belvatia.arm64.R;

import java.lang.reflect.Method;

public class PushNotificationHelper {
    private static final String TAG = PushNotificationHelper.class.getName();

    private Context context;
    /**
     * A single static instance lets each show unregister the previous registration before
     * registering again.
     */
    private static NotificationActionReceiver receiver = new NotificationActionReceiver();

    private PushNotificationHelper() {

    }

    public static PushNotificationHelper create() {
        return new PushNotificationHelper();
    }

    public PushNotificationHelper setContext(Context context) {
        this.context = context;
        return this;
    }

    public boolean showNotification() {
        if (!shouldShowNotification()) {
            return false;
        }

        Context appContext = DockerApplication.getAppContext();
        try {
            // Unregistering first avoids a duplicate registration; the exception thrown for a
            // receiver that is not registered is ignored.
            appContext.unregisterReceiver(receiver);
        } catch (Exception e) {}
        appContext.registerReceiver(receiver, receiver.createIntentFilter());

        String packageName = appContext.getPackageName();
        PendingIntent contentIntent;

        // Each action uses its own request code and is limited to this app's package, so only the
        // in-app receiver gets it.
        contentIntent = PendingIntent.getBroadcast(context, 10, new Intent("key.manager.gb.app.action_knm_notification_content_intent").setPackage(packageName), 0);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 11, new Intent("key.manager.gb.app.action_knm_notification_delete_intent").setPackage(packageName), 0);
        PendingIntent installIntent = PendingIntent.getBroadcast(context, 12, new Intent("key.manager.gb.app.action_knm_notification_install_intent").setPackage(packageName), 0);

        RemoteViews view = new RemoteViews(appContext.getPackageName(), R.layout.fe);
        view.setOnClickPendingIntent(R.id.u6, installIntent);

        Notification notification = new Notification.Builder(appContext)
                .setSmallIcon(R.drawable.v)
                .setContent(view)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .build();

        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelNotification uses the same id, and a later show replaces this notification rather
        // than adding another.
        notificationManager.notify(R.string.ax, notification);
        EventReporter.report("show_push_lock_notification");

        // Recording the show as the dismiss time also blocks a repeat for four hours through the
        // last condition in shouldShowNotification.
        PrefsHelper.put("key_notification_dismiss_time", System.currentTimeMillis());
        return true;
    }

    /**
     * Throttles in a two-show cycle once more than four hours have passed since the stored show
     * time. The first pass stores count 1 and the current time; the second resets the count and
     * pushes the show time 16 hours ahead. Example: shows at 0h and 5h set the time to 21h, so the
     * next pass needs more than 25h. The counter advances whenever the four-hour gate passes, even
     * when the later conditions return false.
     */
    private boolean shouldShowNotification() {
        long showTime = PrefsHelper.get("push_notification_show_time", 0L);
        if (System.currentTimeMillis() - showTime > DateUtils.HOUR_IN_MILLIS * 4) {

            SharedPreferences sp = PrefsHelper.getPreferences();
            int showCount = sp.getInt("push_notification_show_count", 0) + 1;
            if (showCount == 1) {
                sp.edit().putInt("push_notification_show_count", showCount).commit();
                PrefsHelper.put("push_notification_show_time", System.currentTimeMillis());
            } else if (showCount == 2) {
                sp.edit().putInt("push_notification_show_count", 0).commit();
                PrefsHelper.put("push_notification_show_time", System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS * 16);
            }

            // Also requires the package to still be uninstalled, no earlier install tap, fewer
            // than three content taps, and more than four hours since the last show or dismissal.
            return InstallPromptChecker.shouldPromptInstall() && !PrefsHelper.get("key_notification_click_install", false) &&
                    PrefsHelper.get("key_notification_content_click_count", 0) < 3 && Math.abs(System.currentTimeMillis() - PrefsHelper.get("key_notification_dismiss_time", 0L)) > DateUtils.HOUR_IN_MILLIS * 4L;
        }

        return false;
    }

    private static void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) DockerApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    static class NotificationActionReceiver extends BroadcastReceiver {

        private NotificationActionReceiver() {

        }

        /**
         * Matches the three actions that the PendingIntents in showNotification send.
         */
        public IntentFilter createIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("key.manager.gb.app.action_knm_notification_content_intent");
            filter.addAction("key.manager.gb.app.action_knm_notification_delete_intent");
            filter.addAction("key.manager.gb.app.action_knm_notification_install_intent");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            Context appContext = DockerApplication.getAppContext();
            // Content tap: counts toward the three-tap limit, restarts the four-hour dismiss
            // window, opens the market page and removes the notification.
            if ("key.manager.gb.app.action_knm_notification_content_intent".equals(action)) {
                EventReporter.report("click_push_lock_notification");
                PrefsHelper.put("key_notification_content_click_count", PrefsHelper.get("key_notification_content_click_count", 0) + 1);
                FavorUtil.openMarketPage(DockerApplication.getAppContext(), "key.manager.gb.app");
                PrefsHelper.put("key_notification_dismiss_time", System.currentTimeMillis());
                cancelNotification(R.string.ax);
            } else if ("key.manager.gb.app.action_knm_notification_delete_intent".equals(action)) {
                // Swiping the notification away only restarts the four-hour window.
                PrefsHelper.put("key_notification_dismiss_time", System.currentTimeMillis());
            } else if ("key.manager.gb.app.action_knm_notification_install_intent".equals(action)) {
                EventReporter.report("click_push_lock_notification");
                collapseStatusBar(appContext);
                // Setting this flag stops all further shows through shouldShowNotification.
                PrefsHelper.put("key_notification_click_install", true);
                FavorUtil.openMarketPage(DockerApplication.getAppContext(), "key.manager.gb.app");
                cancelNotification(R.string.ax);
            }

            try {
                // Unregisters after any non-empty action, so showNotification must register again
                // before the next notification can be handled.
                appContext.unregisterReceiver(this);
            } catch (Exception e) {}
        }
    }

    /**
     * Calls the status bar service's collapse method by reflection, using collapse up to API 16
     * and collapsePanels on later versions; any failure only prints a stack trace.
     */
    private static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapseStatusBar = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapseStatusBar = statusBarService.getClass().getMethod("collapse");
            } else {
                collapseStatusBar = statusBarService.getClass().getMethod("collapsePanels");
            }

            if (collapseStatusBar != null) {
                collapseStatusBar.invoke(statusBarService);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
