package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.widget.RemoteViews;

/**
 * The app's own notification layouts, and the text color that suits the system's notification
 * background.
 */
public class NotificationLayouts
{
    /**
     * Sets the layout as the notification's content view; a tap on clickViewId fires the intent
     * when one is given. Returns true once the layout is applied.
     */
    public static boolean applyCustomLayout(Context context, Notification notification, int layoutId, PendingIntent intent, int clickViewId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        if (intent != null)
            views.setOnClickPendingIntent(clickViewId, intent);
        notification.contentView = views;
        return true;
    }

    /**
     * The text color of the system's notification title (title true) or text (title false).
     */
    public static Integer getTextColor(Context context, boolean title)
    {
        int style = title ? android.R.style.TextAppearance_Material_Notification_Title : android.R.style.TextAppearance_Material_Notification;
        TypedArray array = context.obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
        int color = array.getColor(0, Color.BLACK);
        array.recycle();
        return color;
    }
}
