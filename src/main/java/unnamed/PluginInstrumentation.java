/*
 * Wraps the process's Instrumentation so that activity and application lifecycle callbacks can run
 * plugin bookkeeping around the real work. Nearly every override follows one pattern. When
 * enabled, it forwards to selectInstrumentation(), which picks a foreign replacement
 * instrumentation, then the base one, then the superclass. Most lifecycle overrides then call
 * refreshInstrumentation(), which puts this object back into ActivityThread.mInstrumentation if
 * something displaced it. Per-activity state flows through pending records keyed by the activity
 * token: creation registers the activity and reports it, resume and new-intent report again, and
 * destroy unregisters it and drops the record. The host context's package name is the reference
 * value that the op-package and content-resolver fixes write into plugin contexts.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dralerio.droidplugin.client.ClientHookManager;
import com.dralerio.helper.Log;
import com.qihoo.msdocker.MSDocker;
import com.qihoo.msdocker.report.MSReporter;
import lanrovex.ActivityHelper;
import lanrovex.ActivityMirror;
import lanrovex.ActivityRegistry;
import lanrovex.ActivityThreadCompat;
import lanrovex.ActivityThreadRef;
import lanrovex.ContextImplRef;
import lanrovex.DockerInitializer;
import lanrovex.FieldHelper;
import lanrovex.HookInstaller;
import lanrovex.LoadedApkRef;
import lanrovex.ProcessHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * One per process, created through getInstance(); it holds the instrumentation it displaced as the
 * fallback for every forwarded call.
 */
public class PluginInstrumentation extends Instrumentation {

    /**
     * Log tag shared by every log line in this class.
     */
    protected final static String TAG = PluginInstrumentation.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built object to
     * other threads.
     */
    private static volatile PluginInstrumentation instance = null;
    /**
     * The instrumentation that was in place before this one; it is the target when disabled, when
     * no replacement exists, or when a recursive call is detected.
     */
    private Instrumentation baseInstrumentation;
    /**
     * A foreign instrumentation found in ActivityThread.mInstrumentation by
     * replaceInstrumentation(); it stays null until another component displaces this object, and
     * then it is preferred over the base one.
     */
    private Instrumentation replacedInstrumentation;
    /**
     * Plain field read on every call; false sends calls straight to the base instrumentation with
     * no plugin bookkeeping and no refresh.
     */
    private boolean enabled = true;
    /**
     * Host context; its package name is the value written into plugin contexts and content
     * resolvers, and its LoadedApk class loader is what fixClassLoader restores.
     */
    private final Context context;
    /**
     * Names of every method declared by android.app.Instrumentation, used by isRecursiveCall() to
     * ignore stack frames of this class that are not forwarded calls.
     */
    private HashSet<String> instrumentationMethodNames;
    /**
     * Static, so one listener serves the whole process and survives replacement of the singleton's
     * fields; every callback site checks it for null first.
     */
    private static InstrumentationListener listener = null;

    /**
     * The name set must be filled here, before any forwarded call can reach isRecursiveCall().
     */
    private PluginInstrumentation(Context context, Instrumentation baseInstrumentation) {
        this.baseInstrumentation = baseInstrumentation;
        this.context = context;
        this.instrumentationMethodNames = new HashSet<String>();
        collectInstrumentationMethodNames();
    }

    /**
     * Replaces any earlier listener; passing null turns all listener callbacks off.
     */
    public static void setListener(InstrumentationListener l) {
        listener = l;
    }

    /**
     * Each callback receives the user of this process (CurrentProcess.getUserId()).
     */
    public static interface InstrumentationListener {
        /**
         * Runs after the activity's onCreate and the reinstall in callActivityOnCreate, whether or
         * not the wrapper is enabled.
         */
        public void afterActivityCreate(Activity activity, int userId);

        /**
         * Runs after the application's onCreate, after the hook installation and class-loader
         * check in callApplicationOnCreate.
         */
        public void afterApplicationCreate(Application application, int userId);

        /**
         * Runs before the application object exists, even when the wrapper is disabled, so it sees
         * only the loader, class name and context.
         */
        public void onNewApplication(ClassLoader classLoader, String className, Context context, int userId);

        /**
         * Runs before the activity's onStart is forwarded.
         */
        public void onActivityStart(Activity activity, int userId);

        /**
         * Runs before the activity's onResume is forwarded and after the reporter has been told of
         * the resume.
         */
        public void onActivityResume(Activity activity, int userId);

        /**
         * Runs before the activity's onPause is forwarded and before the transition override.
         */
        public void onActivityPause(Activity activity, int userId);

        /**
         * Runs before the activity's onStop is forwarded.
         */
        public void onActivityStop(Activity activity, int userId);

        /**
         * Runs from onActivityDestroy, so only when enabled and only after the activity's own
         * onDestroy has already run.
         */
        public void afterActivityDestroy(Activity activity, int userId);

        /**
         * Runs first in callActivityOnCreate, before any plugin setup or op-package fixes.
         */
        public void beforeActivityCreate(Activity activity, int userId);


    }

    /**
     * Takes effect on the next forwarded call; calls already under way keep the branch they chose.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only the first call's arguments are used; later calls return the existing object and ignore
     * the context and base instrumentation they pass.
     */
    public static PluginInstrumentation getInstance(Context context,
                                                    Instrumentation baseInstrumentation) {
        // The unsynchronized check skips the lock on the common path, and the second check inside
        // the lock stops two threads from each creating an object.
        if (instance == null) {
            synchronized (PluginInstrumentation.class) {
                if (instance == null) {
                    instance = new PluginInstrumentation(context, baseInstrumentation);
                }
            }
        }
        return instance;
    }

    /**
     * getDeclaredMethods lists public, hidden and private methods of Instrumentation alike, so
     * every name a subclass can override is covered; any failure leaves the set empty.
     */
    private void collectInstrumentationMethodNames() {
        try {
            Method[] methods = Instrumentation.class.getDeclaredMethods();
            if (methods == null) {
                return;
            }
            for (Method method : methods) {
                instrumentationMethodNames.add(method.getName());
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Prefers the foreign replacement, but when this forwarded method is already on the stack
     * twice for this class, it falls back to the base instrumentation to break the loop that would
     * form if the replacement called back into this object.
     */
    private Instrumentation selectInstrumentation() {
        boolean isRecursiveCall = isRecursiveCall();
        // This may return null when no replacement exists and the base instrumentation is null;
        // every caller then uses the superclass implementation instead.
        return replacedInstrumentation != null && !isRecursiveCall ? replacedInstrumentation : baseInstrumentation;
    }

    /**
     * Walks the current stack from the innermost frame outward and returns true when the first
     * forwarded method of this class found there appears again in a deeper frame of this class.
     */
    private boolean isRecursiveCall() {
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        String methodName = null;
        int count = 0;
        // Frames of getStackTrace, isRecursiveCall and selectInstrumentation are skipped because
        // those names are not Instrumentation methods, so the first match is the override that is
        // now running.
        for (StackTraceElement trace : traces) {
            if (trace.getClassName().equals(getClass().getName())) {
                String peekMethod = trace.getMethodName();
                if (instrumentationMethodNames == null || instrumentationMethodNames.contains(peekMethod)) {
                    // Only the first matching name is kept as the reference. For example, for
                    // callActivityOnCreate, then callActivityOnStart, then callActivityOnCreate,
                    // the third frame matches the first and returns true.
                    methodName = methodName == null ? peekMethod : methodName;
                    count++;
                    // A second match with the same name means this override is re-entered on the
                    // same thread, usually because the replacement forwarded back into this
                    // object.
                    if (count >= 2 && methodName.equals(peekMethod)) {
                        return true;
                    } else if (count >= 2) {
                        // A different forwarded name resets the count to 1, so only later frames
                        // with the original name can still trigger a match.
                        count = 1;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the plugin setup before the activity's own onCreate so that the activity code already
     * sees its registry entry, orientation and corrected package names; the real onCreate and the
     * reinstall follow.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // The listener fires before anything else, including on the disabled path.
        if (listener != null) {
            listener.beforeActivityCreate(activity, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
        if (enabled) {
            // Called before onActivityCreated, so whatever it prepares is available to the
            // registration that follows.
            DockerInitializer.init(activity);
            try {
                // Records the plugin activity and reports it. The transition override is skipped
                // if onActivityCreated throws a RemoteException, which can only escape from
                // outside its own catch block.
                onActivityCreated(activity);
                overrideTransition(activity);
            } catch (RemoteException e) {
                Log.e(TAG, "callActivityOnCreate:onActivityCreated", e);
            }

            //修复android.content.ContextWrapper.getOpPackageName()方法的返回值，让它获取到正确的值
            try {
                // Each of the three fixes has its own try block, so a reflection failure in one
                // does not stop the others or the real onCreate.
                fixOpPackageName(activity.getBaseContext());
            } catch (Exception e) {
                Log.e(TAG, "callActivityOnCreate:fixBaseContextImplOpsPackage", e);
            }
            //修复android.content.ContextWrapper.getContentResolver()方法的返回值，让它获取到正确的值
            try {
                fixContentResolverPackage(activity.getBaseContext());
            } catch (Exception e) {
                Log.e(TAG, "callActivityOnCreate:fixBaseContextImplContentResolverOpsPackage", e);
            }
            //修复Context的getOpPackageName方法
            try {
                // Unlike the two fixes above, this one gets the host package name rather than the
                // activity's context.
                DockerInitializer.fixOpPackageName(context.getPackageName());
            } catch (Exception e) {
                Log.e(TAG, "callActivityOnCreate:fixBaseContextOpPackageName", e);
            }

            // The fixes above must come before this call, or the activity's onCreate would read
            // the plugin package through its op-package and content-resolver paths.
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnCreate(activity, icicle);
            } else {
                super.callActivityOnCreate(activity, icicle);
            }
            // Code in the activity's onCreate may have swapped ActivityThread.mInstrumentation, so
            // this object is put back right after it.
            refreshInstrumentation();
        } else {
            // The disabled path skips every fix and the reinstall but still falls back to the
            // superclass when no base instrumentation exists.
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnCreate(activity, icicle);
            } else {
                super.callActivityOnCreate(activity, icicle);
            }
        }

        // Fires after the reinstall, so the listener can rely on this object being
        // ActivityThread's instrumentation again.
        if (listener != null) {
            listener.afterActivityCreate(activity, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
    }

    /**
     * A pure forwarder with a reinstall afterwards; the same shape is used by the remaining
     * lifecycle overrides that carry no extra bookkeeping.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            } else {
                super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            } else {
                super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
            }
        }
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnPostCreate(activity, icicle);
            } else {
                super.callActivityOnPostCreate(activity, icicle);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnPostCreate(activity, icicle);
            } else {
                super.callActivityOnPostCreate(activity, icicle);
            }
        }
    }

    /**
     * Rewrites the package name stored inside the context's ContentResolver to the host package,
     * but only when the context reports a package other than the host's. Every lookup that finds a
     * null, a missing field or an unexpected type returns without changing anything.
     */
    private void fixContentResolverPackage(Context context) throws IllegalAccessException {
        // Below API 17 the content-resolver fix is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }

        // A context that already reports the host package needs no rewrite; a null context is
        // ignored too.
        if (context == null || TextUtils.equals(context.getPackageName(), this.context.getPackageName())) {
            return;
        }

        Field fieldContentResolver = FieldHelper.getField(context.getClass(), "mContentResolver", true);

        if (fieldContentResolver == null) {
            return;
        }
        Object mContentResolverObj = fieldContentResolver.get(context);

        if (mContentResolverObj == null || !(mContentResolverObj instanceof ContentResolver)) {
            return;
        }

        ContentResolver contentResolver = (ContentResolver) mContentResolverObj;
        // The field is looked up on ContentResolver itself, not on the runtime subclass held by
        // the context.
        Field mPackageNameField = FieldHelper.getField(ContentResolver.class, "mPackageName", true);

        if (mPackageNameField == null) {
            return;
        }
        Object mPackageNameObj = mPackageNameField.get(contentResolver);

        if (mPackageNameObj == null || !(mPackageNameObj instanceof String)) {
            return;
        }

        String mPackageName = (String) mPackageNameObj;

        // Writes only on a mismatch. For example, a stored "com.example.plugin" with the host
        // "com.example.host" becomes "com.example.host"; a second call then finds the two equal
        // and does nothing.
        if (!TextUtils.equals(mPackageName, this.context.getPackageName())) {
            mPackageNameField.set(contentResolver, this.context.getPackageName());
            Log.i(TAG, "fixBaseContextImplContentResolverOpsPackage OK!Context=%s,contentResolver=%s", context, contentResolver);
        }
    }

    /**
     * Same check-then-rewrite scheme as fixContentResolverPackage, applied to the mOpPackageName
     * field of the context object itself, which for an activity's base context is a ContextImpl.
     */
    private void fixOpPackageName(Context context) throws IllegalAccessException {
        // Below API 15 the op-package fix is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }

        // Skipped for a null context or one whose package already equals the host's, so host
        // activities are never touched.
        if (context == null || TextUtils.equals(context.getPackageName(), this.context.getPackageName())) {
            return;
        }
        //ContextImpl
        Field fieldOpPackageName = FieldHelper.getField(context.getClass(), "mOpPackageName", true);

        if (fieldOpPackageName == null) {
            return;
        }
        Object mOpPackageNameObj = fieldOpPackageName.get(context);


        if (mOpPackageNameObj == null || !(mOpPackageNameObj instanceof String)) {
            return;
        }
        String mOpPackageName = (String) mOpPackageNameObj;
        // TextUtils.equals treats two nulls as equal, but a null field value has already returned
        // above, so this only compares two real strings.
        if (!TextUtils.equals(mOpPackageName, this.context.getPackageName())) {
            fieldOpPackageName.set(context, this.context.getPackageName());

            Log.i(TAG, "fixBaseContextImplOpsPackage OK!Context=%s,", context);
        }
    }

    /**
     * Reports a resume to the client package manager using the real activity info from the token's
     * pending record; an activity with no intent or no record is silently skipped.
     */
    private void onActivityResumed(Activity activity) {
        // The token is read from the activity before the try block, so a failure here is not
        // caught by the handler below.
        IBinder token = ActivityMirror.mToken.get(activity);
        try {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            // Pending records are keyed by the activity token, the same key used at creation and
            // destroy time.
            ClientHookManager.PendingReceiverRecord r = ClientHookManager.getPendingRecord(token);
            if (r == null) {
                return;
            }
            ActivityInfo info = r.mInfo;
            if (info == null) {
                return;
            }
            // Only the real info is passed here, whereas create and destroy also pass the proxy
            // info and a registry token.
            com.dralerio.droidplugin.pm.ClientPackageManager.getInstance().onActivityResume(info, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        } catch (Exception e) {
            Log.w(TAG, "onActivityResumed fail", e);
        }
    }

    /**
     * Registers a newly created plugin activity. If the token has no pending record, it starts the
     * package's launch activity through the plugin manager instead. Every failure inside the try
     * block is logged and swallowed, so activity creation goes on.
     */
    private void onActivityCreated(Activity activity) throws RemoteException {
        Log.i(TAG, "onActivityCreated activity:" + activity.toString());
        // Runs for every created activity, before the intent and record checks that can return
        // early.
        ActivityHelper.onCreate(activity);

        IBinder token = ActivityMirror.mToken.get(activity);
        try {
            Intent intent = activity.getIntent();
            // An activity with no intent gets no registration, orientation or report.
            if (intent == null) {
                return;
            }
            // A null record means this activity was not started through a recorded pending launch.
            ClientHookManager.PendingReceiverRecord r = ClientHookManager.getPendingRecord(token);
            if (r == null) {
                // no record for this token: start the package's launch activity instead
                String pkg = com.dralerio.droidplugin.client.CurrentProcess.getPackageName();
                // com.dralerio.droidplugin.client.CurrentProcess.getPackageName() takes priority. The MIME type is used only
                // when that is null. With type "vnd/com.example.app" the second segment,
                // "com.example.app", becomes the package. A type without '/' leaves pkg null and
                // nothing is started.
                if (pkg == null && intent.getType() != null && intent.getType().split("/").length >= 2) {
                    pkg = intent.getType().split("/")[1];
                }
                // The launch intent is resolved and started for the current user, with a
                // requestCode of -1 and no options or result target.
                if (pkg != null) {
                    Intent newIntent = MSDocker.pluginManager().getLaunchIntentForPackage(pkg, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
                    MSDocker.pluginManager().startMainActivityByService(newIntent, null, -1, null, null, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
                }
                // The activity that found no record is left as it is; only the separate launch is
                // started.
                return;
            }
            // Both infos are needed: the real one for the plugin's settings and the proxy one for
            // what the system actually started.
            ActivityInfo info = r.mInfo;
            ActivityInfo proxyInfo = r.mProxyInfo;
            if (info == null || proxyInfo == null) {
                return;
            }
            // Registration must come before getActivityToken below, which reads the token from the
            // registry.
            ActivityRegistry.registerActivity(activity, info, proxyInfo);
            // Applies the plugin's declared orientation, since the system only knows the proxy's
            // attributes.
            activity.setRequestedOrientation(info.screenOrientation);
            com.dralerio.droidplugin.pm.ClientPackageManager.getInstance().onActivityCreate(proxyInfo, info, ActivityRegistry.getActivityToken(activity), activity.getTaskId(), com.dralerio.droidplugin.client.CurrentProcess.getUserId());
            // Runs last, so a failure in the report above skips the task label and icon as well.
            fixTaskDescription(activity, info);
        } catch (Exception e) {
            Log.w(TAG, "onActivityCreated fail", e);
        }
    }

    /**
     * Updates the registry and the client package manager when an existing activity receives a new
     * intent, using the record stored under its token.
     */
    private void onActivityNewIntent(Activity activity, Intent newIntent) throws RemoteException {

        IBinder token = ActivityMirror.mToken.get(activity);
        try {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            // The null checks on the infos below run after the fields have been read; any
            // exception on this path is caught and logged.
            ClientHookManager.PendingReceiverRecord r = ClientHookManager.getPendingRecord(token);
            ActivityInfo info = r.mInfo;
            ActivityInfo proxyInfo = r.mProxyInfo;
            if (info == null || proxyInfo == null) {
                return;
            }
            // Receives the intent after callActivityOnNewIntent has already rewritten its
            // component to the activity's own class.
            ActivityRegistry.onActivityInfoSet(activity, info, proxyInfo, newIntent);
            com.dralerio.droidplugin.pm.ClientPackageManager.getInstance().onActivityIntent(proxyInfo, info, newIntent, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        } catch (Exception e) {
            Log.w(TAG, "onActivityOnNewIntent fail", e);
        }
    }

    /**
     * On API 21 and above, sets the recents entry from the plugin activity's own label and icon
     * instead of the proxy's, loading both through the host's PackageManager.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void fixTaskDescription(Activity activity, ActivityInfo info) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager.TaskDescription taskDescription;
                PackageManager pm = context.getPackageManager();
                // String.valueOf turns a null label into the text "null" rather than failing.
                String label = String.valueOf(info.loadLabel(pm));
                Bitmap icon = null;
                Drawable iconDrb = info.loadIcon(pm);
                // Only a BitmapDrawable yields a bitmap; vector or other drawables leave the icon
                // null.
                if (iconDrb instanceof BitmapDrawable) {
                    icon = ((BitmapDrawable) iconDrb).getBitmap();
                }

                // Without a bitmap, the label-only constructor keeps the default icon.
                if (icon != null) {
                    taskDescription = new ActivityManager.TaskDescription(label, icon);
                } else {
                    taskDescription = new ActivityManager.TaskDescription(label);
                }
                activity.setTaskDescription(taskDescription);
            }
        } catch (Throwable e) {
            Log.w(TAG, "fixTaskDescription fail", e);
        }
    }

    /**
     * Cleans up after an activity's onDestroy: it notifies the listener, unregisters the activity,
     * reports the destroy and removes the token's pending record.
     */
    private void onActivityDestroy(Activity activity) throws RemoteException {
        Log.i(TAG, "onActivityDestroy activity:" + activity.toString());
        // The listener is called before the null-intent and null-record checks, so it fires for
        // every destroyed activity.
        if (listener != null) {
            listener.afterActivityDestroy(activity, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }

        IBinder token = ActivityMirror.mToken.get(activity);
        // Unregistering comes before the checks below, so the registry is cleaned up even when the
        // activity has no intent or record.
        ActivityRegistry.unregisterActivity(activity);
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // With no record there is nothing to report or remove.
        ClientHookManager.PendingReceiverRecord r = ClientHookManager.getPendingRecord(token);
        if (r == null) {
            return;
        }

        ActivityInfo info = r.mInfo;
        ActivityInfo proxyInfo = r.mProxyInfo;
        if (info != null && proxyInfo != null) {
            com.dralerio.droidplugin.pm.ClientPackageManager.getInstance().onActivityDestroy(proxyInfo, info,
                    ActivityRegistry.getActivityToken(activity), com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
        // The record is removed even when one of its infos was null and nothing was reported, so
        // no record outlives its activity.
        ClientHookManager.removePendingRecord(r);
    }


    /**
     * Unlike onCreate, the real onDestroy runs first and the bookkeeping runs after it, so the
     * activity's own teardown still finds its registry entry.
     */
    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnDestroy(activity);
            } else {
                super.callActivityOnDestroy(activity);
            }
            // A RemoteException from the cleanup is logged, and the reinstall below still runs.
            try {
                onActivityDestroy(activity);
            } catch (RemoteException e) {
                Log.e(TAG, "callActivityOnDestroy:onActivityDestroy", e);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnDestroy(activity);
            } else {
                super.callActivityOnDestroy(activity);
            }
        }
    }

    /**
     * Prepares the process before the application's onCreate. It initializes, installs the hooks
     * with the host context and the application, forwards the call, reinstalls this object and
     * checks that the host class loader still works.
     */
    @Override
    public void callApplicationOnCreate(Application app) {
        if (enabled) {
            // The host's class loader is saved before any plugin work, so fixClassLoader can
            // compare against it afterwards.
            ClassLoader context_old_classloader = context.getClassLoader();
            DockerInitializer.init(app);

            try {
                // An install failure is only logged; the application's onCreate still runs.
                HookInstaller.getInstance(context, null, app).install();
            } catch (Exception e) {
                Log.e(TAG, "onCallApplicationOnCreate", e);
            }

            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callApplicationOnCreate(app);
            } else {
                super.callApplicationOnCreate(app);
            }
            refreshInstrumentation();
            // Runs after the application's onCreate because that code may have replaced the host
            // LoadedApk's class loader.
            fixClassLoader(context.getClassLoader(), context_old_classloader);
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callApplicationOnCreate(app);
            } else {
                super.callApplicationOnCreate(app);
            }
        }

        if (listener != null) {
            listener.afterApplicationCreate(app, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
    }

    /**
     * Points the incoming intent at the receiving activity, records it, then forwards it, so the
     * activity and the registry both see an intent that names the activity itself.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (enabled) {
            // setClassName changes the caller's intent object in place. For example, an intent
            // addressed to another component becomes one that names this activity's package and
            // class.
            if (activity != null && intent != null) {
                intent.setClassName(activity.getPackageName(), activity.getClass().getName());
            }

            try {
                // Runs before forwarding so the registry holds the new intent before the
                // activity's onNewIntent runs.
                onActivityNewIntent(activity, intent);
            } catch (RemoteException e) {
                Log.e(TAG, "callActivityOnNewIntent:onActivityOnNewIntent", e);
            }

            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnNewIntent(activity, intent);
            } else {
                super.callActivityOnNewIntent(activity, intent);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnNewIntent(activity, intent);
            } else {
                super.callActivityOnNewIntent(activity, intent);
            }
        }
    }

    /**
     * The listener is called before the forwarded onStart and on both the enabled and the disabled
     * paths.
     */
    @Override
    public void callActivityOnStart(Activity activity) {
        if (listener != null) {
            listener.onActivityStart(activity, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnStart(activity);
            } else {
                super.callActivityOnStart(activity);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnStart(activity);
            } else {
                super.callActivityOnStart(activity);
            }
        }

    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnRestart(activity);
            } else {
                super.callActivityOnRestart(activity);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnRestart(activity);
            } else {
                super.callActivityOnRestart(activity);
            }
        }
    }


    /**
     * The reporter and the listener are both told before the activity's onResume runs.
     */
    @Override
    public void callActivityOnResume(Activity activity) {
        // Called unconditionally, even when the wrapper is disabled.
        MSReporter.onResume(activity);
        if (listener != null) {
            listener.onActivityResume(activity, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnResume(activity);
            } else {
                super.callActivityOnResume(activity);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnResume(activity);
            } else {
                super.callActivityOnResume(activity);
            }
        }
        // Runs after the activity's onResume, even on the disabled path, and does nothing for
        // activities without a pending record.
        onActivityResumed(activity);
    }


    /**
     * Listener first, then the forwarded onStop and, when enabled, the reinstall.
     */
    @Override
    public void callActivityOnStop(Activity activity) {
        if (listener != null) {
            listener.onActivityStop(activity, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnStop(activity);
            } else {
                super.callActivityOnStop(activity);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnStop(activity);
            } else {
                super.callActivityOnStop(activity);
            }
        }
    }


    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnSaveInstanceState(activity, outState);
            } else {
                super.callActivityOnSaveInstanceState(activity, outState);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnSaveInstanceState(activity, outState);
            } else {
                super.callActivityOnSaveInstanceState(activity, outState);
            }
        }
    }


    /**
     * The reporter and the listener are told before the activity's onPause; the transition
     * override applies only when enabled.
     */
    @Override
    public void callActivityOnPause(Activity activity) {
        MSReporter.onPause(activity);

        if (listener != null) {
            listener.onActivityPause(activity, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }

        if (enabled) {
            // Applied again at pause, in addition to creation, so the animation of leaving the
            // activity is also suppressed for matching packages.
            overrideTransition(activity);
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnPause(activity);
            } else {
                super.callActivityOnPause(activity);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnPause(activity);
            } else {
                super.callActivityOnPause(activity);
            }
        }
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.callActivityOnUserLeaving(activity);
            } else {
                super.callActivityOnUserLeaving(activity);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.callActivityOnUserLeaving(activity);
            } else {
                super.callActivityOnUserLeaving(activity);
            }
        }
    }

    /**
     * Forwarded without a reinstall afterwards, like start() and onStart() below.
     */
    @Override
    public void onCreate(Bundle arguments) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.onCreate(arguments);
            } else {
                super.onCreate(arguments);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.onCreate(arguments);
            } else {
                super.onCreate(arguments);
            }
        }
    }

    /**
     * Forwards start without any plugin work and without reinstalling this object afterwards.
     */
    @Override
    public void start() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.start();
            } else {
                super.start();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.start();
            } else {
                super.start();
            }
        }
    }

    @Override
    public void onStart() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.onStart();
            } else {
                super.onStart();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.onStart();
            } else {
                super.onStart();
            }
        }
    }

    /**
     * One of the few non-activity callbacks followed by a reinstall, along with finish.
     */
    @Override
    public void onDestroy() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.onDestroy();
            } else {
                super.onDestroy();
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.onDestroy();
            } else {
                super.onDestroy();
            }
        }
    }

    /**
     * Returns the chosen instrumentation's answer about whether the exception was handled; when
     * disabled, the base instrumentation or the superclass answers.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            boolean ret = false;
            if (instr != null) {
                ret = instr.onException(obj, e);
            } else {
                ret = super.onException(obj, e);
            }
            return ret;
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.onException(obj, e);
            } else {
                return super.onException(obj, e);
            }
        }
    }

    /**
     * Creation of the activity object is left entirely to the chosen instrumentation; the plugin
     * work starts later, in callActivityOnCreate.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token,
                                Application application, Intent intent, ActivityInfo info, CharSequence title,
                                Activity parent, String id, Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            Activity activity = null;
            if (instr != null) {
                activity = instr.newActivity(clazz, context, token, application, intent,
                        info, title, parent, id, lastNonConfigurationInstance);
            } else {
                activity = super.newActivity(clazz, context, token, application, intent, info,
                        title, parent, id, lastNonConfigurationInstance);
            }
            return activity;
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.newActivity(clazz, context, token, application,
                        intent, info, title, parent, id, lastNonConfigurationInstance);
            } else {
                return super.newActivity(clazz, context, token, application, intent, info, title,
                        parent, id, lastNonConfigurationInstance);
            }
        }
    }

    /**
     * The class-name form is forwarded unchanged, so whichever loader and name the caller supplies
     * decide the class that gets created.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            Activity activity = null;
            if (instr != null) {
                activity = instr.newActivity(cl, className, intent);
            } else {
                activity = super.newActivity(cl, className, intent);
            }
            return activity;
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.newActivity(cl, className, intent);
            } else {
                return super.newActivity(cl, className, intent);
            }
        }
    }

    /**
     * Forwarded like the rest; marked for API 18, where getUiAutomation first exists.
     */
    @Override
    @TargetApi(value = 18)
    public UiAutomation getUiAutomation() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.getUiAutomation();
            } else {
                return super.getUiAutomation();
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.getUiAutomation();
            } else {
                return super.getUiAutomation();
            }
        }
    }

    @Override
    public void sendStatus(int resultCode, Bundle results) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.sendStatus(resultCode, results);
            } else {
                super.sendStatus(resultCode, results);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.sendStatus(resultCode, results);
            } else {
                super.sendStatus(resultCode, results);
            }
        }
    }

    /**
     * Forwards finish and then reinstalls this object.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.finish(resultCode, results);
            } else {
                super.finish(resultCode, results);
            }
            refreshInstrumentation();
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.finish(resultCode, results);
            } else {
                super.finish(resultCode, results);
            }
        }
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.setAutomaticPerformanceSnapshots();
            } else {
                super.setAutomaticPerformanceSnapshots();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.setAutomaticPerformanceSnapshots();
            } else {
                super.setAutomaticPerformanceSnapshots();
            }
        }
    }

    @Override
    public void startPerformanceSnapshot() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.startPerformanceSnapshot();
            } else {
                super.startPerformanceSnapshot();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.startPerformanceSnapshot();
            } else {
                super.startPerformanceSnapshot();
            }
        }
    }

    @Override
    public void endPerformanceSnapshot() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.endPerformanceSnapshot();
            } else {
                super.endPerformanceSnapshot();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.endPerformanceSnapshot();
            } else {
                super.endPerformanceSnapshot();
            }
        }
    }

    /**
     * Answers from the chosen instrumentation's own context, not from the host context stored in
     * this wrapper.
     */
    @Override
    public Context getContext() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.getContext();
            } else {
                return super.getContext();
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.getContext();
            } else {
                return super.getContext();
            }
        }
    }

    @Override
    public ComponentName getComponentName() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.getComponentName();
            } else {
                return super.getComponentName();
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.getComponentName();
            } else {
                return super.getComponentName();
            }
        }
    }

    @Override
    public Context getTargetContext() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.getTargetContext();
            } else {
                return super.getTargetContext();
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.getTargetContext();
            } else {
                return super.getTargetContext();
            }
        }
    }

    @Override
    public boolean isProfiling() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.isProfiling();
            } else {
                return super.isProfiling();
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.isProfiling();
            } else {
                return super.isProfiling();
            }
        }
    }

    @Override
    public void startProfiling() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.startProfiling();
            } else {
                super.startProfiling();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.startProfiling();
            } else {
                super.startProfiling();
            }
        }
    }

    @Override
    public void stopProfiling() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.stopProfiling();
            } else {
                super.stopProfiling();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.stopProfiling();
            } else {
                super.stopProfiling();
            }
        }
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.setInTouchMode(inTouch);
            } else {
                super.setInTouchMode(inTouch);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.setInTouchMode(inTouch);
            } else {
                super.setInTouchMode(inTouch);
            }
        }
    }

    @Override
    public void waitForIdle(Runnable recipient) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.waitForIdle(recipient);
            } else {
                super.waitForIdle(recipient);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.waitForIdle(recipient);
            } else {
                super.waitForIdle(recipient);
            }
        }
    }

    @Override
    public void waitForIdleSync() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.waitForIdleSync();
            } else {
                super.waitForIdleSync();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.waitForIdleSync();
            } else {
                super.waitForIdleSync();
            }
        }
    }


    /**
     * Forwarded as is; the runnable executes wherever the chosen instrumentation runs it.
     */
    @Override
    public void runOnMainSync(Runnable runner) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.runOnMainSync(runner);
            } else {
                super.runOnMainSync(runner);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.runOnMainSync(runner);
            } else {
                super.runOnMainSync(runner);
            }
        }
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            Activity activity = null;
            if (instr != null) {
                activity = instr.startActivitySync(intent);
            } else {
                activity = super.startActivitySync(intent);
            }
            return activity;
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.startActivitySync(intent);
            } else {
                return super.startActivitySync(intent);
            }
        }
    }

    /**
     * A monitor lives in the instrumentation that registered it, so addMonitor, checkMonitorHit,
     * waitForMonitor and removeMonitor reach the same list only while selectInstrumentation keeps
     * choosing the same target.
     */
    @Override
    public void addMonitor(ActivityMonitor monitor) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.addMonitor(monitor);
            } else {
                super.addMonitor(monitor);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.addMonitor(monitor);
            } else {
                super.addMonitor(monitor);
            }
        }
    }


    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result,
                                      boolean block) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.addMonitor(filter, result, block);
            } else {
                return super.addMonitor(filter, result, block);
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.addMonitor(filter, result, block);
            } else {
                return super.addMonitor(filter, result, block);
            }
        }
    }


    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.addMonitor(cls, result, block);
            } else {
                return super.addMonitor(cls, result, block);
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.addMonitor(cls, result, block);
            } else {
                return super.addMonitor(cls, result, block);
            }
        }
    }


    /**
     * Asks the chosen instrumentation whether the monitor has been hit at least minHits times.
     */
    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.checkMonitorHit(monitor, minHits);
            } else {
                return super.checkMonitorHit(monitor, minHits);
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.checkMonitorHit(monitor, minHits);
            } else {
                return super.checkMonitorHit(monitor, minHits);
            }
        }
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.waitForMonitor(monitor);
            } else {
                return super.waitForMonitor(monitor);
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.waitForMonitor(monitor);
            } else {
                return super.waitForMonitor(monitor);
            }
        }
    }

    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.waitForMonitorWithTimeout(monitor, timeOut);
            } else {
                return super.waitForMonitorWithTimeout(monitor, timeOut);
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.waitForMonitorWithTimeout(monitor, timeOut);
            } else {
                return super.waitForMonitorWithTimeout(monitor, timeOut);
            }
        }
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.removeMonitor(monitor);
            } else {
                super.removeMonitor(monitor);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.removeMonitor(monitor);
            } else {
                super.removeMonitor(monitor);
            }
        }
    }

    @Override
    public boolean invokeMenuActionSync(Activity targetActivity, int id, int flag) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.invokeMenuActionSync(targetActivity, id, flag);
            } else {
                return super.invokeMenuActionSync(targetActivity, id, flag);
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.invokeMenuActionSync(targetActivity, id, flag);
            } else {
                return super.invokeMenuActionSync(targetActivity, id, flag);
            }
        }
    }

    @Override
    public boolean invokeContextMenuAction(Activity targetActivity, int id, int flag) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.invokeContextMenuAction(targetActivity, id, flag);
            } else {
                return super.invokeContextMenuAction(targetActivity, id, flag);
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.invokeContextMenuAction(targetActivity, id, flag);
            } else {
                return super.invokeContextMenuAction(targetActivity, id, flag);
            }
        }
    }


    @Override
    public void sendStringSync(String text) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.sendStringSync(text);
            } else {
                super.sendStringSync(text);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.sendStringSync(text);
            } else {
                super.sendStringSync(text);
            }
        }
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.sendKeySync(event);
            } else {
                super.sendKeySync(event);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.sendKeySync(event);
            } else {
                super.sendKeySync(event);
            }
        }
    }


    @Override
    public void sendKeyDownUpSync(int key) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.sendKeyDownUpSync(key);

            } else {
                super.sendKeyDownUpSync(key);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.sendKeyDownUpSync(key);
            } else {
                super.sendKeyDownUpSync(key);
            }
        }
    }


    @Override
    public void sendCharacterSync(int keyCode) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.sendCharacterSync(keyCode);
            } else {
                super.sendCharacterSync(keyCode);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.sendCharacterSync(keyCode);
            } else {
                super.sendCharacterSync(keyCode);
            }
        }
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.sendPointerSync(event);
            } else {
                super.sendPointerSync(event);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.sendPointerSync(event);
            } else {
                super.sendPointerSync(event);
            }
        }
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.sendTrackballEventSync(event);
            } else {
                super.sendTrackballEventSync(event);
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.sendTrackballEventSync(event);
            } else {
                super.sendTrackballEventSync(event);
            }
        }
    }

    /**
     * Creates the application object, with one special route. Packages that ProcessHelper marks
     * for direct attach get their class instantiated here and attached by reflection, without
     * going through any delegate; all others are forwarded.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The listener is told before the application exists, even when the wrapper is disabled.
        if (listener != null) {
            listener.onNewApplication(cl, className, context, com.dralerio.droidplugin.client.CurrentProcess.getUserId());
        }
        if (enabled) {
            Application application = null;
            if (ProcessHelper.needsDirectAttach(com.dralerio.droidplugin.client.CurrentProcess.getPackageName())) {
                // Requires a public no-argument constructor; a missing class or constructor throws
                // out of this method through its declared exceptions.
                application = (Application) cl.loadClass(className).newInstance();
                // The new object is stored as the ActivityThread's initial application before it
                // is attached, so it is already in place while attach runs.
                ActivityThreadRef.mInitialApplication.set(com.dralerio.droidplugin.client.CurrentProcess.getActivityThread(),
                        application);
                Method attach;
                try {
                    // Application.attach(Context) is not public, so it is reached through
                    // reflection. A failure is only logged, and the unattached application is
                    // still returned.
                    attach = Application.class.getDeclaredMethod("attach", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(application, context);
                    refreshInstrumentation();
                } catch (Exception e) {
                    Log.i(TAG, "invoke attach Error " + e);
                }

            } else {
                // The forwarded route returns what the chosen instrumentation creates and then
                // reinstalls this object, as the lifecycle calls do.
                Instrumentation instr = selectInstrumentation();
                if (instr != null) {
                    application = instr.newApplication(cl, className, context);
                } else {
                    application = super.newApplication(cl, className, context);
                }
                refreshInstrumentation();
            }
            return application;
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.newApplication(cl, className, context);
            } else {
                return super.newApplication(cl, className, context);
            }
        }
    }

    @Override
    public void startAllocCounting() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.startAllocCounting();
            } else {
                super.startAllocCounting();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.startAllocCounting();
            } else {
                super.startAllocCounting();
            }
        }
    }

    @Override
    public void stopAllocCounting() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                instr.stopAllocCounting();
            } else {
                super.stopAllocCounting();
            }
        } else {
            if (baseInstrumentation != null) {
                baseInstrumentation.stopAllocCounting();
            } else {
                super.stopAllocCounting();
            }
        }
    }

    /**
     * Returns the allocation counts kept by whichever instrumentation handles the call.
     */
    @Override
    public Bundle getAllocCounts() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.getAllocCounts();
            } else {
                return super.getAllocCounts();
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.getAllocCounts();
            } else {
                return super.getAllocCounts();
            }
        }
    }

    @Override
    public Bundle getBinderCounts() {
        if (enabled) {
            Instrumentation instr = selectInstrumentation();
            if (instr != null) {
                return instr.getBinderCounts();
            } else {
                return super.getBinderCounts();
            }
        } else {
            if (baseInstrumentation != null) {
                return baseInstrumentation.getBinderCounts();
            } else {
                return super.getBinderCounts();
            }
        }
    }

    /**
     * Runs after most lifecycle callbacks: it re-runs the hook installer and then makes sure this
     * object is again ActivityThread's instrumentation.
     */
    private void refreshInstrumentation() {
        HookInstaller.getInstance(null, null, null).install();
        // Must come after install so that any instrumentation set during installation is also
        // found and chained.
        replaceInstrumentation();
    }

    /**
     * If ActivityThread.mInstrumentation holds something other than this class, adopts it as
     * replacedInstrumentation, rewires its reference to this object to point at the base one, and
     * writes this object back in.
     */
    private void replaceInstrumentation() {
        Class<?> clsInstrumentation;
        try {
            clsInstrumentation = PluginInstrumentation.class;
            Object activityThread = ActivityThreadCompat.currentActivityThread();

            Field mInstrumentation = FieldHelper.findField(
                    ActivityThreadCompat.getActivityThreadClass(), "mInstrumentation");
            Object oldInstrumentation = FieldHelper.readField(mInstrumentation, activityThread);
            // Finding an instance of this class means nothing has displaced it, so nothing
            // changes.
            if (clsInstrumentation.isInstance(oldInstrumentation)) {
                return;
            }
            // Only fields declared on the foreign object's own class are scanned; inherited fields
            // are not.
            Field[] fs = oldInstrumentation.getClass().getDeclaredFields();
            for (int i = 0; i < fs.length; i++) {
                Object obj = FieldHelper.readField(fs[i], oldInstrumentation);
                // Redirecting the foreign object's reference from this to the base instrumentation
                // turns the chain this, then foreign, then base into a line instead of a loop.
                if (obj == this) {
                    FieldHelper.writeField(fs[i], oldInstrumentation, baseInstrumentation);
                    // Only the first field that holds this object is rewritten.
                    break;
                }
            }
            // If the object found is the base instrumentation itself, chaining it again would
            // duplicate every call, so replacedInstrumentation is left as it was.
            if (baseInstrumentation != oldInstrumentation) {
                replacedInstrumentation = (Instrumentation) oldInstrumentation;
            }
            // From here on the system calls this object, which forwards to the adopted
            // instrumentation through selectInstrumentation.
            FieldHelper.writeField(mInstrumentation, activityThread, this);
            Log.i(TAG, "PluginInstrumentation has replaced be others app , now reflect self");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets other code trigger the reinstall without holding the instance; it does nothing before
     * getInstance has created one.
     */
    public static void refreshInstance() {
        if (instance != null) {
            instance.refreshInstrumentation();
        }
    }

    //修复ClassLoader，防止加载插件代码后，当前应用因无法加载源代码而发生异常崩溃
    private void fixClassLoader(final ClassLoader fixClassLoader, final ClassLoader oldClassLoader) {
        // Restores the saved host class loader into the host LoadedApk only when the current
        // loader cannot load this class and the saved one can; in any other combination the loader
        // is left as it is.
        try {
            // This class's own name serves as the probe, since it must be loadable by any loader
            // able to run this wrapper.
            if (!canLoadClass(fixClassLoader, getClass().getName()) && canLoadClass(oldClassLoader, getClass().getName())) {
                Object packageInfo = ContextImplRef.mPackageInfo.get(context);
                if (packageInfo != null) {
                    LoadedApkRef.mClassLoader.set(packageInfo, oldClassLoader);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Returns whether the loader finds the class. The failure is logged before false is returned,
     * and a null loader also ends here because the resulting exception is caught.
     */
    private boolean canLoadClass(ClassLoader classLoader, String className) {
        try {
            classLoader.loadClass(className);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
        return false;
    }

    /**
     * Turns off the transition animation for activities whose package the client package manager
     * reports as installed for this user with install type 2; errors are logged and ignored.
     */
    private void overrideTransition(Activity mActivity) {
        try {
            // A null activity or an empty package name ends the check before the package manager
            // is asked.
            if (mActivity == null || TextUtils.isEmpty(mActivity.getPackageName())) {
                return;
            }

            // Both conditions are checked for the current user, so the same package installed for
            // another user is not affected.
            if (com.dralerio.droidplugin.pm.ClientPackageManager.getInstance().isPackageInstalled(mActivity.getPackageName(), com.dralerio.droidplugin.client.CurrentProcess.getUserId())
                    && com.dralerio.droidplugin.pm.ClientPackageManager.getInstance().getInstallType(mActivity.getPackageName(), com.dralerio.droidplugin.client.CurrentProcess.getUserId()) == 2) {
                mActivity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, " " + e);
        }

    }
}
