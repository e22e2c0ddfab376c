/*
 * Shows a toast by sending an ACTION_SHOW_TOAST broadcast with the message and a 2000 ms duration;
 * a null context does nothing.
 */
package unnamed;

import android.content.Context;

public class ToastUtil {
  public static void showToast(Context context, String tip){
    if (context == null) return;
    new BroadcastBuilder().setAction("ACTION_SHOW_TOAST").putExtra("TOAST_MSG", tip).putExtra("TOAST_DURATION", Integer.valueOf(2000)).send(context);
  }


}
