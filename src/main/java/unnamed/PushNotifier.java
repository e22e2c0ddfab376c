/*
 * Posts one system notification from the push config's notice section, which opens either an app
 * activity named in the config or a URL. show reads the notice and builds the tap intent with
 * createIntent. Only when an intent exists does it post the notification and record it through
 * PushNotifyHelper.markNotified.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.dralerio.helper.Log;
import com.qihoo.magic.DockerApplication;

import info.cloneapp.belvatia.arm64.R;

public class PushNotifier {
    private static final String TAG = PushNotifier.class.getSimpleName();
    /**
     * A fixed id means each new post replaces the earlier notification instead of stacking.
     */
    private static final int NOTIFY_ID = 179912;

    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;

    private Context context;

    public PushNotifier() {
        context = DockerApplication.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(DockerApplication.getAppContext());

    }

    public void show() {
        PushConfig.NoticeConfig notify = PushConfig.getInstance().getNotice();
        // enabled is not checked here; a disabled notice has type -1, so createIntent returns null
        // and nothing is posted.
        if (notify != null) {
            builder.setSmallIcon(R.drawable.v)
                    .setContentTitle(notify.title)
                    .setContentText(notify.content)
                    .setAutoCancel(true);
            Intent intent = createIntent(notify.type, notify.dest, notify.url);
            PendingIntent contentIntent = intent != null ? PendingIntent.getActivity(context, 0, intent, 0) : null;
            builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
                notificationManager.notify(NOTIFY_ID, builder.build());
                PushNotifyHelper.markNotified();
            }
        } else {
            Log.d(TAG, "notify is null");
        }
    }

    /**
     * Type 1 loads dest as a class through the app's class loader and targets it directly, and
     * type 2 views url. Any other type, a null target or an unknown class name gives null.
     */
    public Intent createIntent(int type, String dest, String url) {
        Intent intent = null;
        if (type == 1 && dest != null) {
            try {
                Class<?> clazz = context.getClassLoader().loadClass(dest);
                intent = new Intent(context, clazz);
            } catch (ClassNotFoundException e) {
                Log.e(TAG,"",e.getMessage());
            }
        } else if (type == 2 && url != null) {
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        return intent;
    }
}
