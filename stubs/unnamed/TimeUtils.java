// Stand-in for the PingStart ad SDK (an internal part, named into package unnamed): schedules the
// SDK's optimize run.
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pingstart.adsdk.receiver.OptimizeReceiver;

final class TimeUtils {
    private TimeUtils() {
    }

    static void scheduleOptimize(Context context, long delayMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, OptimizeReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, pi);
    }
}
