package lanrovex;

import android.app.Application;
import android.app.Instrumentation;
import android.os.IInterface;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Reflection handle for android.app.ActivityThread and the records it keeps.
 */
public class ActivityThreadRef {
    public static Class Class = RefClass.init(ActivityThreadRef.class, "android.app.ActivityThread");
    public static RefStaticMethod<Object> currentActivityThread;
    public static RefField<Object> mBoundApplication;
    public static RefField<Application> mInitialApplication;
    public static RefField<Instrumentation> mInstrumentation;
    public static RefField<List<Application>> mAllApplications;
    /**
     * The provider records by key; several keys can share one record, one per authority.
     */
    public static RefField<Map<String, Object>> mProviderMap;
    /**
     * The LoadedApks by package name, held weakly.
     */
    public static RefField<Map<String, WeakReference<?>>> mPackages;
    @MethodParams({android.content.pm.ApplicationInfo.class, android.content.res.CompatibilityInfo.class})
    public static RefMethod<Object> getPackageInfoNoCheck;

    /**
     * ActivityThread.AppBindData: what the process was bound with.
     */
    public static class BindData {
        public static Class Class = RefClass.init(BindData.class, "android.app.ActivityThread$AppBindData");
        public static RefField<String> processName;
        public static RefField<Object> compatInfo;
    }

    /**
     * ActivityThread.ProviderClientRecord below API 16: the authority and the provider.
     */
    public static class ProviderRecordV15 {
        public static Class Class = RefClass.init(ProviderRecordV15.class, "android.app.ActivityThread$ProviderClientRecord");
        public static RefField<String> mName;
        public static RefField<IInterface> mProvider;
    }

    /**
     * ActivityThread.ProviderClientRecord from API 16: the provider and its IActivityManager
     * ContentProviderHolder.
     */
    public static class ProviderRecordV16 {
        public static Class Class = RefClass.init(ProviderRecordV16.class, "android.app.ActivityThread$ProviderClientRecord");
        public static RefField<IInterface> mProvider;
        public static RefField<Object> mHolder;
    }

    /**
     * ActivityThread.ProviderClientRecord from API 26, whose holder is android.app.ContentProviderHolder.
     */
    public static class ProviderRecordV26 {
        public static Class Class = RefClass.init(ProviderRecordV26.class, "android.app.ActivityThread$ProviderClientRecord");
        public static RefField<IInterface> mProvider;
        public static RefField<Object> mHolder;
    }
}
