/*
 * Posts auto-cancelling notifications in three fixed slots, each with one reusable builder, using
 * a custom layout whose title and text views are filled after building. showNotification goes
 * through a helper that turns the title into a ticker. buildNotification then picks the builder
 * for the id, fills in icon, tap action, layout, flags and timestamp, and posts under the same id.
 * cancelNotification removes a slot's notification and resets its builder's ticker, which
 * buildNotification relies on when a new ticker is given.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

import info.cloneapp.belvatia.arm64.R;

public class UpdateNotifier
{
    private final Context context;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder primaryBuilder;
    private final NotificationCompat.Builder secondaryBuilder;
    private final NotificationCompat.Builder tertiaryBuilder;

    public UpdateNotifier()
    {
        // Taken from a static application getter, so the instance holds the application context
        // rather than any activity.
        this.context = DockerApplication.getAppContext();
        this.notificationManager = (NotificationManager)this.context.getSystemService("notification");
        this.primaryBuilder = new NotificationCompat.Builder(this.context);
        this.secondaryBuilder = new NotificationCompat.Builder(this.context);
        this.tertiaryBuilder = new NotificationCompat.Builder(this.context);
    }

    public void showNotification(int type, CharSequence title, CharSequence text, CharSequence ticker, int icon, Bitmap largeIcon, Intent intent)
    {
        // The ticker argument is not forwarded. forceDisplay is true, so the title becomes the
        // ticker, and resultPendingIntent is null, so the intent argument becomes the tap action.
        showNotificationWithFlags(type, title, text, icon, largeIcon, intent, null, -1, true);
    }

    private void showNotificationWithFlags(int type, CharSequence title, CharSequence text, int icon, Bitmap largeIcon, Intent intent, PendingIntent resultPendingIntent, int flags, boolean forceDisplay)
    {
        CharSequence ticker = forceDisplay ? title : null;
        buildNotification(type, title, text, ticker, icon, largeIcon, intent, resultPendingIntent, flags);
    }

    private void buildNotification(int type, CharSequence title, CharSequence text, CharSequence tickerText, int icon, Bitmap largeIcon, Intent intent, PendingIntent contentIntent, int flags)
    {
        NotificationCompat.Builder builder = null;
        // Ids other than 179909, 179910 and 179911 leave builder null, and the call posts nothing.
        if (type == 179909)
        {
            builder = this.primaryBuilder;
        }
        else if (type == 179910)
        {
            builder = this.secondaryBuilder;
        }
        else if (type == 179911)
        {
            builder = this.tertiaryBuilder;
        }
        if (builder != null)
        {
            // A non-empty ticker first cancels the slot's current notification, which also clears
            // the builder's old ticker, and then sets the new one. An empty ticker leaves whatever
            // ticker the reused builder already holds.
            if (!TextUtils.isEmpty(tickerText))
            {
                cancelNotification(type);
                builder.setTicker(tickerText);
            }
            // -1 means no icon was given and selects the default drawable.
            if (icon != -1)
                builder.setSmallIcon(icon);
            else
                builder.setSmallIcon(R.drawable.h9);

            // Without a ready PendingIntent, the intent is wrapped with request code 0 and
            // FLAG_UPDATE_CURRENT, so a later matching intent's extras replace those of an earlier
            // one.
            if (contentIntent != null)
                builder.setContentIntent(contentIntent);
            else
                builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification outlineNotification = new Notification();
            if (NotificationLayouts.applyCustomLayout(this.context, outlineNotification, R.layout.g3, outlineNotification.contentIntent, R.id.u3))
            {
                builder.setContentTitle(this.context.getString(R.string.g1));
                builder.setContentText(this.context.getString(R.string.g1));
            }
            else
            {
                builder.setContentTitle(title);
                builder.setContentText(text);
            }
            builder.setContent(outlineNotification.contentView);
            Notification notification = builder.build();

            notification.contentView.setTextColor(R.id.ve, NotificationLayouts.getTextColor(this.context, false).intValue());
            notification.contentView.setTextColor(R.id.vf, NotificationLayouts.getTextColor(this.context, false).intValue());

            // 0x10 is Notification.FLAG_AUTO_CANCEL and is always added: flags 2 become 18, and -1
            // gives just 16, so a tap dismisses the notification.
            if (flags != -1)
                notification.flags = (flags | 0x10);
            else
                notification.flags = 16;

            if (largeIcon != null)
                notification.contentView.setImageViewBitmap(R.id.vd, largeIcon);

            // An empty or null title or text hides its view (8 is View.GONE) instead of leaving a
            // blank line.
            if ((title != null) && (title.length() > 0))
                notification.contentView.setTextViewText(R.id.ve, title);
            else
                notification.contentView.setViewVisibility(R.id.ve, 8);

            if ((text != null) && (text.length() > 0))
                notification.contentView.setTextViewText(R.id.vf, text);
            else
                notification.contentView.setViewVisibility(R.id.vf, 8);

            setWhen(notification);

            postNotification(type, notification);
        }
    }

    public void cancelNotification(int type)
    {
        this.notificationManager.cancel(type);
        if (type == 179909)
            this.primaryBuilder.setTicker(null);
        else if (type == 179910)
            this.secondaryBuilder.setTicker(null);
        else if (type == 179911)
            this.tertiaryBuilder.setTicker(null);
    }

    // Uses the current time for the notification time
    private void setWhen(Notification notification)
    {
        notification.when = System.currentTimeMillis();
    }

    private void postNotification(int type, Notification notification)
    {
        try
        {
            // Exceptions from notify are swallowed, so a failed post returns normally and callers
            // are not told.
            this.notificationManager.notify(type, notification);
        }
        catch (Exception e)
        {
        }
    }
}
