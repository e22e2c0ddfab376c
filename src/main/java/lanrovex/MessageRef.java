/*
 * Holds a handle for android.os.Message's static updateCheckRecycle method, declared as taking an
 * int.
 */
package lanrovex;

import android.os.Message;

public class MessageRef {
    public static Class Class = RefClass.init(MessageRef.class,Message.class);
    @MethodParams(int.class)
    public static RefStaticMethod updateCheckRecycle ;
}
