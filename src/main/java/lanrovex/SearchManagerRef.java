/*
 * Resolves the hidden ISearchManager interface and its Stub class by name; the nested type holds a
 * handle for the Stub's static asInterface taking an IBinder.
 */
package lanrovex;

import android.os.IBinder;

public class SearchManagerRef {
    public static Class Class = RefClass.init(SearchManagerRef.class,"android.app.ISearchManager");
    public static class SearchManagerStubRef {
        public static Class Class = RefClass.init(SearchManagerStubRef.class,"android.app.ISearchManager$Stub");
        @MethodParams(IBinder.class)
        public static RefStaticMethod asInterface ;
    }
}
