/*
 * Shows an ongoing progress notification that is refreshed on a timer. start marks it running,
 * records the first percentage and schedules the refresh task; updateProgress changes the text and
 * bar value that the next refresh shows; stop cancels both the task and the notification. The
 * running flag, progressText and progress are shared between the public methods and the task,
 * which reposts itself every 500 ms only while running is true. The builder is set up once in the
 * constructor and reused for every refresh.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.qihoo360.mobilesafe.update.UpdateScreen;

import info.cloneapp.belvatia.arm64.R;

import java.lang.reflect.Field;

public class ProgressNotifier
{
    private final Context context;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;
    private final String packageName;
    private String progressText = null;
    private int progress = 0;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper, and the
     * refresh task and its reposts run on that thread.
     */
    private final Handler handler = new Handler();
    private boolean running = false;

    public ProgressNotifier(Context context)
    {
        this.context = context;
        this.packageName = this.context.getPackageName();
        this.notificationManager = ((NotificationManager)this.context.getSystemService("notification"));
        this.builder = new NotificationCompat.Builder(this.context);
        if(ChannelUtil.supportsInternalApp())
        {
            // Marks the notification as coming from an internal app via the hidden field
            try
            {
                Field field = Notification.class.getDeclaredField("internalApp");
                field.setAccessible(true);
                field.set(builder.getNotification(), 1);
            }
            catch(Exception e)
            {
            }
        }
        NotificationStyler.applyStyle(this.builder);

        Intent intent = new Intent(context, UpdateScreen.class);
        // A tap reuses an UpdateScreen already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        this.builder.setOngoing(true);
    }

    /**
     * Ignored unless running, so values passed before start or after stop are dropped. The bar's
     * maximum is 100, so 42 fills the bar 42/100 and is formatted into the resource string as the
     * text.
     */
    public void updateProgress(int progress)
    {
        if(running)
        {
            progressText = context.getString(R.string.ij, new Object[]{
                    Integer.valueOf(progress)
            });
            this.progress = progress;
        }
    }

    /**
     * A second start while running does nothing, so its percentage is not applied. running is set
     * before updateProgress because that method checks it, and the first refresh follows after 100
     * ms.
     */
    public void start(int progress)
    {
        if(!running)
        {
            running = true;
            updateProgress(progress);
            handler.postDelayed(updateRunnable, 100L);
        }
    }

    public void stop()
    {
        running = false;
        handler.removeCallbacks(updateRunnable);
        // Uses the same id the refresh task posts under, so the visible notification is removed.
        notificationManager.cancel(179908);
    }

    public boolean isRunning()
    {
        return running;
    }

    private final Runnable updateRunnable = new Runnable()
    {
        // Flips between 0 and 1 on each refresh, so the two small icons alternate.
        private int iconToggle = 0;

        public void run()
        {
            if(iconToggle == 0)
            {
                builder.setSmallIcon(R.drawable.h6);
                iconToggle = 1;
            }
            else
            {
                builder.setSmallIcon(R.drawable.h7);
                iconToggle = 0;
            }
            Notification notification = new Notification();
            if(NotificationLayouts.applyCustomLayout(context, notification, R.layout.g4, null, R.id.ve))
            {
                builder.setContentTitle(context.getString(R.string.g1));
                builder.setContentText(context.getString(R.string.g1));
            }

            builder.setContent(notification.contentView);

            Notification builderNotification = builder.build();

            builderNotification.contentView.setTextViewText(R.id.ve, progressText);
            builderNotification.contentView.setTextColor(R.id.ve, NotificationLayouts.getTextColor(context, false).intValue());
            builderNotification.contentView.setProgressBar(R.id.vg, 100, progress, false);

            try
            {
                // Failures from notify are swallowed, so one failed post does not stop the
                // rescheduling below.
                notificationManager.notify(179908, builderNotification);
            }
            catch(Exception e)
            {
            }
            if(running)
            {
                handler.postDelayed(this, 500L);
            }
        }
    };
}
