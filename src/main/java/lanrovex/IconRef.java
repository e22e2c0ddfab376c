/*
 * Declares handles on android.graphics.drawable.Icon: the getType method yielding Integer and the
 * String field mString1.
 */
package lanrovex;

public class IconRef {
    public static Class Class = RefClass.init(IconRef.class,"android.graphics.drawable.Icon");
    public static RefMethod<Integer> getType ;
    public static RefField<String> mString1 ;
}
