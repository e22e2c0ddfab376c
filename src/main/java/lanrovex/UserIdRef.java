/*
 * Holds a handle for the static myUserId method of the class android.os.UserId, yielding Integer.
 */
package lanrovex;

public class UserIdRef {
    public static Class Class = RefClass.init(UserIdRef.class,"android.os.UserId");
    public static RefStaticMethod<Integer> myUserId ;
}
