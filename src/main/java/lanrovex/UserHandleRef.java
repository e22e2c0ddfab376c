/*
 * Declares static handles on android.os.UserHandle: getCallingUserId with no arguments and
 * getUserId taking an int, both yielding Integer.
 */
package lanrovex;

public class UserHandleRef {
    public static Class Class = RefClass.init(UserHandleRef.class,"android.os.UserHandle");
    @MethodParams({})
    public static RefStaticMethod<Integer> getCallingUserId ;
    @MethodParams(int.class)
    public static RefStaticMethod<Integer> getUserId ;
}
