/*
 * Declares handles on the hidden android.app.ContextImpl: the instance fields mBasePackageName,
 * mPackageInfo and mSync, the instance methods getReceiverRestrictedContext and
 * setOuterContext(Context), and the static getImpl(Context), which returns a Context.
 */
package lanrovex;

import android.content.Context;

public class ContextImplRef {
    public static Class Class = RefClass.init(ContextImplRef.class,"android.app.ContextImpl");
    public static RefField<String> mBasePackageName ;
    @MethodParams({})
    public static RefMethod<Context> getReceiverRestrictedContext ;
    public static RefField mPackageInfo ;
    @MethodParams(Context.class)
    public static RefMethod setOuterContext ;
    @MethodParams(Context.class)
    public static RefStaticMethod<Context> getImpl ;
    public static RefField mSync ;
}
