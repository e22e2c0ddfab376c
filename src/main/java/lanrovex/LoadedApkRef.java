package lanrovex;

import android.app.Application;
import android.app.Instrumentation;
import android.os.IInterface;

import java.util.Map;

/**
 * Reflection handle for android.app.LoadedApk and its ReceiverDispatcher.
 */
public class LoadedApkRef {
    public static Class Class = RefClass.init(LoadedApkRef.class, "android.app.LoadedApk");
    @MethodParams({boolean.class, Instrumentation.class})
    public static RefMethod<Application> makeApplication;
    /**
     * Registering Context to (BroadcastReceiver to ReceiverDispatcher).
     */
    public static RefField<Map<?, ?>> mReceivers;
    public static RefField<ClassLoader> mClassLoader;

    public static class ReceiverDispatcherRef {
        public static Class Class = RefClass.init(ReceiverDispatcherRef.class, "android.app.LoadedApk$ReceiverDispatcher");
        @MethodParams({})
        public static RefMethod<IInterface> getIIntentReceiver;
        public static RefField<Object> mReceiver;
    }
}
