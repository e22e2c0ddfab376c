/*
 * Declares handles on DisplayManagerGlobal: the no-argument static getInstance and the
 * IInterface-typed instance field mDm, which needs an instance to read.
 */
package lanrovex;

import android.os.IInterface;

public class DisplayManagerGlobalRef {
    public static Class Class = RefClass.init(DisplayManagerGlobalRef.class,"android.hardware.display.DisplayManagerGlobal");
    public static RefField<IInterface> mDm ;
    @MethodParams({})
    public static RefStaticMethod getInstance ;
}
