package unnamed;

import android.support.v4.app.NotificationCompat;

/**
 * Gives a notification that shows one of the NotificationLayouts the system's header and frame
 * around it.
 */
public class NotificationStyler
{
    public static void applyStyle(NotificationCompat.Builder builder)
    {
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
    }
}
