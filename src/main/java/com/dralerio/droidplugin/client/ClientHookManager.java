/*
 * Runs inside a plugin client process and uses reflection helpers to wire plugin components into
 * the framework's private objects. A single instance, made by init, holds the process's
 * ActivityThread object, a main-thread handler and a background handler thread. That background
 * thread both runs proxied static broadcasts and enforces their timeouts. Services are built from
 * the plugin application's class loader and attached by reflection, entries in the provider map
 * are swapped for proxies, and dynamic receivers get a filtering proxy in their dispatcher. Static
 * receivers pass broadcasts to scheduleReceiver, which records them by token, arms a timeout and
 * posts delivery to the main thread.
 */
package com.dralerio.droidplugin.client;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dralerio.droidplugin.R;
import com.dralerio.droidplugin.core.PluginDefaults;
import com.dralerio.droidplugin.pm.PluginPackageManagerClient;
import com.dralerio.droidplugin.stub.ContentProviderProxy;
import com.dralerio.helper.Log;
import com.qihoo.msdocker.MSPluginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import lanrovex.ActivityManagerMirror;
import lanrovex.ActivityManagerNativeMirror;
import lanrovex.ActivityThreadRef;
import lanrovex.BroadcastBlocker;
import lanrovex.BroadcastReceiverRef;
import lanrovex.ContentProviderClientRef;
import lanrovex.ContextImplRef;
import lanrovex.DockerInitializer;
import lanrovex.LoadedApkRef;
import lanrovex.PackageFilters;
import lanrovex.ProviderHolderRefs;
import lanrovex.ProviderProxyFactory;
import lanrovex.ReflectedMethod;
import lanrovex.ResolveResult;
import lanrovex.ServiceRef;
import lanrovex.SettingsFields;
import lanrovex.TargetIntentInfo;

public final class ClientHookManager {

    private static String TAG = ClientHookManager.class.getSimpleName();
    /**
     * Set only by init; getInstance returns null until init has run, and every later init call
     * keeps the first instance.
     */
    private static ClientHookManager sInstance;
    /**
     * The framework ActivityThread object. Every reflected read of process-wide state here (bound
     * application, provider map, loaded packages) targets this object.
     */
    private Object mActivityThread;
    private MSPluginManager mPluginManager;
    private Context mContext;

    /**
     * Static, so it is shared by every caller in the process; addPendingRecord keeps it to one
     * record per token identity.
     */
    private static ConcurrentLinkedQueue<PendingReceiverRecord> sPendingRecords = new ConcurrentLinkedQueue<>();

    /**
     * Resolves the ActivityThread first, because the BindData rename below reads mBoundApplication
     * from it. The handler thread is started before getLooper is called, since getLooper waits for
     * a started thread's looper.
     */
    private ClientHookManager(Context context, MSPluginManager pluginManager) {
        this.mContext = context;
        this.mActivityThread = DockerClient.getActivityThread() != null ? DockerClient.getActivityThread()
                : ActivityThreadRef.currentActivityThread.invoke();
        // Overwrites processName in the bound application's BindData with the package name
        // DockerClient reports, so the framework sees that name as this process's name.
        ActivityThreadRef.BindData.processName.set(
                ActivityThreadRef.mBoundApplication.get(mActivityThread),
                DockerClient.getPackageName());

        Log.i(TAG, "init mMainHandler");
        mMainHandler = new Handler(Looper.getMainLooper());
        mPluginManager = pluginManager;
        // The thread name carries the pid. Its looper backs mTimeoutHandler, which processes
        // timeout messages and is also the scheduler static receiver proxies are registered with,
        // so their onReceive runs on this thread.
        HandlerThread handlerThread = new HandlerThread("BroadcastThread_" + DockerClient.myPid);
        handlerThread.start();
        mTimeoutHandler = new ReceiverTimeoutHandler(handlerThread.getLooper());
    }

    /**
     * The check and assignment are not locked, and arguments passed after the first successful
     * call have no effect.
     */
    public static void init(Context context, MSPluginManager pluginManager) {
        if (sInstance == null) {
            sInstance = new ClientHookManager(context, pluginManager);
        }
    }

    public static ClientHookManager getInstance() {
        return sInstance;
    }

    /**
     * Reads mInitialApplication from the held ActivityThread.
     */
    public final Application getApplication() {
        return ActivityThreadRef.mInitialApplication.get(mActivityThread);
    }

    /**
     * Loads the plugin application, loads the service class through its class loader and builds it
     * with the no-arg constructor. It then makes a package context for the component's package and
     * takes its ContextImpl. It sets the package names, points the outer context at the service,
     * and attaches with the activity manager proxy: getService on O and later, getDefault before.
     * Returns null when no application is found or any step throws.
     */
    public final Service createService(TargetIntentInfo info, ServiceHost.ServiceToken stub) {
        ComponentName component = info.component;
        Application app = loadApplication(info.info, null);
        try {
            if (app != null) {
                Class<?> serviceClass = app.getClassLoader()
                        .loadClass(component.getClassName());
                Service service = (Service) serviceClass.newInstance();
                // The token is bound to the service before attach and onCreate, so it already
                // points at the instance while the service starts up.
                if (stub != null) {
                    stub.service = service;
                }
                Context base = mContext.createPackageContext(component.getPackageName(), Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                Context contextImpl = ContextImplRef.getImpl.invoke(base);
                DockerInitializer.setPackageName(contextImpl, component.getPackageName());
                DockerInitializer.setHostPackageName(PluginPackageManagerClient.getInstance().getHostContext().getPackageName());

                ContextImplRef.setOuterContext.invoke(contextImpl, service);

                // Android O moved the activity manager singleton from
                // ActivityManagerNative.getDefault to ActivityManager.getService, hence the
                // version switch.
                Object activityManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ActivityManagerMirror.getService.invoke() : ActivityManagerNativeMirror.getDefault.invoke();
                Object activityThread = mActivityThread;
                String className = component.getClassName();
                ServiceRef.attach.invoke(service,
                        contextImpl, activityThread, className, stub, app, activityManager);
                // onCreate runs only after attach has supplied the base context; calling it
                // earlier would leave the service without a context.
                service.onCreate();
                return service;
            }
        } catch (Exception e) {
            // On failure the token is cleared so it never refers to a half-built service.
            if (stub != null) {
                stub.service = null;
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Begins with the cached application for the package. Only when one is cached and bind data is
     * stored does it fetch the LoadedApk via getPackageInfoNoCheck and call makeApplication(false,
     * null), preferring that result. Otherwise, or if either reflected call yields null, it
     * returns the cached application, which may be null.
     */
    private Application loadApplication(ComponentInfo info, ConditionVariable lock) {
        final String packageName = info.packageName;
        Application app = PluginDefaults.getCachedApplication(packageName);
        if (app != null) {
            Parcelable bindData = PluginDefaults.getBindData(packageName);
            if (bindData != null) {
                Object target = DockerClient.getActivityThread();
                Object loadedApk = ActivityThreadRef.getPackageInfoNoCheck.invoke(target,
                        info.applicationInfo, bindData);
                if (loadedApk != null) {
                    Application made = (Application) LoadedApkRef.makeApplication.invoke(loadedApk, false, null);
                    if (made != null) {
                        return made;
                    }
                }
            }
        }
        return app;
    }

    @Nullable
    private Application getCachedApplication(String packageName) {
        return PluginDefaults.getCachedApplication(packageName);
    }

    @Nullable
    private Application getBoundApplication(String packageName) {
        return PluginDefaults.getBoundApplication(packageName);
    }

    /**
     * A ProviderInfo authority string can list several authorities separated by ';'. For
     * "a.one;a.two" the loop asks for a.one first and tries a.two only if no client came back.
     * Returns null when no authority gives a client or the client's mContentProvider field is
     * empty.
     */
    public IBinder getProviderBinder(ProviderInfo providerInfo) {
        ContentProviderProxy instance = ContentProviderProxy.getProxyInstance();
        ContentProviderClient client = null;
        String[] authorities = providerInfo.authority.split(";");
        for (String auth : authorities) {
            client = instance
                    .getContentProviderClient(auth);
            if (client != null) {
                break;
            }
        }
        if (client != null) {
            Object provider = ContentProviderClientRef.mContentProvider.get(client);
            if (provider != null) {
                // The stored provider is an IInterface, so asBinder gives the binder the caller
                // needs.
                return ((IInterface) provider).asBinder();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A null target package falls back to the current process name. User id -1 is passed, along
     * with both the process's default vpid and the caller's vpid.
     */
    public ResolveResult resolveComponent(String targetPackageName, int type, String action, int flags, int vpid) {
        String callingPackage = targetPackageName == null ? DockerClient.getProcessName() : targetPackageName;
        return PluginPackageManagerClient.getInstance().resolveComponent(-1, callingPackage, type, action, flags,
                DockerClient.getDefaultVpid(), vpid);
    }

    /**
     * Same fallback as resolveComponent, but only the default vpid is passed.
     */
    public ResolveResult resolveComponentForUser(String targetPackageName, int type, String action) {
        String callingPackage = targetPackageName == null ? DockerClient.getProcessName() : targetPackageName;
        return PluginPackageManagerClient.getInstance().resolveComponentForUser(-1, callingPackage, type, action,
                DockerClient.getDefaultVpid());
    }

    /**
     * Uses the same null-to-process-name fallback and user id -1 as the resolve methods.
     */
    public void deletePackageData(String targetPackageName) {
        String callingPackage = targetPackageName == null ? DockerClient.getProcessName() : targetPackageName;
        PluginPackageManagerClient.getInstance().deletePackageData(-1, callingPackage, DockerClient.getDefaultVpid());
    }

    /**
     * Properties are scoped by the current vuid and the default vpid, so a value set here is read
     * back only under the same pair.
     */
    public final String getPluginProperty(int type, String key) {
        return PluginPackageManagerClient.getInstance()
                .getPluginProperty(DockerClient.getCurrentVuid(), type, key, DockerClient.getDefaultVpid());
    }

    public final void setPluginProperty(int type, String key, String value) {
        PluginPackageManagerClient.getInstance()
                .setPluginProperty(DockerClient.getCurrentVuid(), type, key, value, DockerClient.getDefaultVpid());
    }

    /**
     * Walks the ActivityThread provider map while holding its monitor. It replaces each provider
     * that does not belong to the calling package with a proxy from ProviderProxyFactory. The
     * authority test is a prefix match: with package "com.a", both "com.a.files" and "com.ab" are
     * left alone. Three branches handle the three record layouts selected by SDK level.
     */
    public final void syncProviderClients(Context context) {
        Map<String, Object> providers = ActivityThreadRef.mProviderMap.get(mActivityThread);
        if (providers != null) {
            String packageName = context.getPackageName();
            synchronized (providers) {
                // Before Jelly Bean, the record carries the authority name and provider itself.
                // This branch has no exclusion list and no own-process check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Set<Object> hooked = new HashSet<>();
                    for (Object holder : providers.values()) {
                        String auth = ActivityThreadRef.ProviderRecordV15.mName.get(holder);
                        IInterface provider = ActivityThreadRef.ProviderRecordV15.mProvider.get(holder);

                        if (!auth.startsWith(packageName) && provider != null && !hooked.contains(provider)) {
                            IInterface hooker = ProviderProxyFactory.createProxy(context, auth, provider);
                            ActivityThreadRef.ProviderRecordV15.mProvider.set(holder, hooker);
                            hooked.add(hooker);
                            // Once the settings provider is swapped, the Settings name-value
                            // caches are cleared so they stop holding the provider just replaced.
                            if ("settings".equals(auth)) {
                                resetSettingsCaches();
                            }
                        }
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Set<Object> hooked = new HashSet<>();
                    for (Object holder : providers.values()) {
                        IInterface provider = ActivityThreadRef.ProviderRecordV16.mProvider.get(holder);
                        Object contentProviderRecord = ActivityThreadRef.ProviderRecordV16.mHolder.get(holder);
                        ProviderInfo info = ProviderHolderRefs.Holder.info.get(contentProviderRecord);
                        // From Jelly Bean to before O, the authority and owning package come from
                        // the ProviderInfo on the record's holder. Records missing either value
                        // are skipped.
                        if (provider != null && info != null) {
                            if (!info.authority.startsWith(packageName)
                                    && !info.packageName.equals(DockerClient.getProcessName())
                                    && !hooked.contains(provider)) {

                                // Excluded packages keep their original provider even when every
                                // other test passes.
                                if (ProviderHookExclusions.getInstance().isExcluded(info.packageName)) {
                                    continue;
                                }
                                IInterface hooker = ProviderProxyFactory.createProxy(context, info.authority, provider);
                                ActivityThreadRef.ProviderRecordV16.mProvider.set(holder, hooker);
                                // Both the ActivityThread record and the holder's provider field
                                // are set, so neither reference still points at the unwrapped
                                // provider.
                                ProviderHolderRefs.Holder.provider.set(contentProviderRecord, hooker);
                                hooked.add(hooker);
                                if ("settings".equals(info.authority)) {
                                    resetSettingsCaches();
                                }
                            }
                        }
                    }
                } else {
                    // Same logic as the previous branch, using the record layout of O and later.
                    Set<Object> hooked = new HashSet<>();
                    for (Object holder : providers.values()) {
                        IInterface provider = ActivityThreadRef.ProviderRecordV26.mProvider.get(holder);
                        Object contentProviderRecord = ActivityThreadRef.ProviderRecordV26.mHolder.get(holder);
                        ProviderInfo info = ProviderHolderRefs.Holder.info.get(contentProviderRecord);
                        if (provider != null && info != null) {
                            if (!info.authority.startsWith(packageName)
                                    && !info.packageName.equals(DockerClient.getProcessName())
                                    && !hooked.contains(provider)) {

                                if (ProviderHookExclusions.getInstance().isExcluded(info.packageName)) {
                                    continue;
                                }
                                IInterface hooker = ProviderProxyFactory.createProxy(context, info.authority, provider);
                                ActivityThreadRef.ProviderRecordV26.mProvider.set(holder, hooker);
                                ProviderHolderRefs.Holder.provider.set(contentProviderRecord, hooker);
                                hooked.add(hooker);
                                if ("settings".equals(info.authority)) {
                                    resetSettingsCaches();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Guards mReceiverFilters and the dispatcher search in hookReceiverFilter.
     */
    private final Object mReceiverLock = new Object();
    /**
     * Makes registerStaticReceivers run at most once per instance. It is set before any
     * registration, so a run that finds no package info is not retried.
     */
    private volatile boolean mStaticReceiversRegistered = false;
    /**
     * Keeps every registered static proxy referenced for the life of this instance.
     */
    private Set<StaticReceiverProxy> mRegisteredReceivers = new HashSet<>();
    private Handler mMainHandler;
    private ReceiverTimeoutHandler mTimeoutHandler;

    /**
     * The first time a given IIntentReceiver is seen, stores its filter and gathers live
     * LoadedApks from mPackages, skipping cleared weak references. It then searches each
     * LoadedApk's mReceivers map (context to receiver to dispatcher) for the dispatcher whose
     * IIntentReceiver is the same object. Returns true when one matches, and true at once for
     * receivers seen before. Returns false when nothing matches, but the filter stays stored, so a
     * repeat call returns true without searching.
     */
    public boolean hookReceiverFilter(IInterface mReceiver, IntentFilter filter) {
        synchronized (mReceiverLock) {
            if (mReceiverFilters.containsKey(mReceiver) == false) {
                mReceiverFilters.put(mReceiver, filter);
                // The live LoadedApks are copied into a list before the nested search begins.
                List<Object> mLoadeApks = new ArrayList<>();
                for (WeakReference<?> reference : ActivityThreadRef.mPackages.get(mActivityThread).values()) {
                    Object loadedApk = reference.get();
                    if (loadedApk != null) {
                        mLoadeApks.add(loadedApk);
                    }
                }
                for (Object loadedApk : mLoadeApks) {
                    Map<?, ?> mReceivers = LoadedApkRef.mReceivers.get(loadedApk);
                    for (Map.Entry<?, ?> entry : mReceivers.entrySet()) {
                        Object key = entry.getKey();
                        Map<?, ?> mUnregisteredReceivers = (Map<?, ?>) entry.getValue();
                        for (Map.Entry<?, ?> entryInner : mUnregisteredReceivers.entrySet()) {
                            Object innerKey = entryInner.getKey();
                            Object innerValue = entryInner.getValue();
                            Object mIIntentReceiver = LoadedApkRef.ReceiverDispatcherRef.getIIntentReceiver.invoke(innerValue);
                            if (mIIntentReceiver == mReceiver) {
                                // Only receivers whose class was loaded outside the system class
                                // loader get the proxy. A match whose class comes from it is left
                                // as is but still reported true.
                                if (innerKey.getClass().getClassLoader() != ClassLoader.getSystemClassLoader()) {
                                    ReceiverHookProxy mReceiverValue = new ReceiverHookProxy(this, (Context) key, (BroadcastReceiver) innerKey);
                                    LoadedApkRef.ReceiverDispatcherRef.mReceiver.set(innerValue, mReceiverValue);
                                }
                                return true;
                            }
                        }
                    }
                }
            } else {
                return true;
            }

        }
        return false;
    }

    /**
     * Draws a square icon of 70dp with a 5dp inset, each rounded by adding 0.5 before truncation.
     * At density 2.0, iconDim is (int)140.5 = 140 and the inset is (int)10.5 = 10. The app icon is
     * scaled to 140x140 as the background, and the given drawable is drawn in bounds 10..130.
     */
    private Bitmap createShortcutIcon(Drawable drawable, Context context) {
        Bitmap bitmap;
        int appIconRes = R.drawable.share_app_icon;
        int iconDim;
        int pluginIconSize;
        {
            final Resources resources = context.getResources();
            final float density = resources.getDisplayMetrics().density;
            pluginIconSize = (int) (5 * density + 0.5f);
            iconDim = (int) (70 * density + 0.5f);
        }
        bitmap = Bitmap.createBitmap(iconDim, iconDim, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        if (appIconRes != 0) {
            Bitmap bmp = android.graphics.BitmapFactory.decodeResource(context.getResources(), appIconRes);
            bmp = Bitmap.createScaledBitmap(bmp, iconDim, iconDim, false);
            android.graphics.Rect src = new android.graphics.Rect(0, 0, iconDim, iconDim);
            android.graphics.Rect dest = new android.graphics.Rect(0, 0, iconDim, iconDim);
            canvas.drawBitmap(bmp, src, dest, null);
        } else {
            // With no background image the drawable fills the whole bitmap.
            pluginIconSize = 0;
        }
        drawable.setBounds(pluginIconSize, pluginIconSize, iconDim - pluginIconSize, iconDim - pluginIconSize);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for non-shortcut actions or when the icon, title or target intent is missing.
     * Returns a marker Intent("ignore") when the target is an ACTION_MAIN intent or has
     * CATEGORY_LAUNCHER. Otherwise it edits and returns the same intent object: an icon resource
     * becomes a bitmap and the target is wrapped for the current virtual user.
     */
    public Intent convertShortcutIntent(Intent intent) {
        final String action = intent.getAction();
        if (!(android.content.Intent.ACTION_CREATE_SHORTCUT.equals(action)
                || "com.android.launcher.action.INSTALL_SHORTCUT".equals(action)
                || "com.android.launcher.action.UNINSTALL_SHORTCUT".equals(action))) {
            return null;
        }

        Parcelable iconData = null;
        iconData = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Parcelable iconResourceData = null;
        iconResourceData = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (iconData == null && iconResourceData == null) {
            return null;
        }
        String title = null;
        title = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (title == null) {
            return null;
        }

        Intent targetIntent;
        targetIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (targetIntent == null) {
            return null;
        }
        final String targetAction = targetIntent.getAction();
        final Set<String> targetCategories = targetIntent.getCategories();
        boolean isOurApp = false;
        if (android.content.Intent.ACTION_MAIN.equals(targetAction)) {
            isOurApp = false;
        } else if (targetCategories != null && targetCategories.contains(android.content.Intent.CATEGORY_LAUNCHER)) {
            isOurApp = false;
        } else {
            isOurApp = true;
        }
        if (!isOurApp) {
            return new Intent("ignore");
        }
        // When both icon extras are present, the bitmap wins and only the resource extra is
        // removed.
        if (iconResourceData != null) {
            if (iconData == null) {
                // Any lookup or decode failure is swallowed, leaving the resource extra in place
                // and no bitmap added.
                try {
                    Intent.ShortcutIconResource sir = (Intent.ShortcutIconResource) iconResourceData;
                    // Look the icon up by name in the resources of the package it belongs to
                    Resources res = mContext.getPackageManager()
                            .getResourcesForApplication(sir.packageName);
                    int resId = res.getIdentifier(sir.resourceName, null, null);
                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, createShortcutIcon(res.getDrawable(resId), mContext));
                    intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                } catch (Exception e) {
                    // ignore
                }
            } else {
                intent.removeExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            }
        }

        // The original target intent is replaced with one wrapped for the current vuid and default
        // vpid.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                TargetIntentInfo.wrapProxyIntent(DockerClient.getCurrentVuid(), targetIntent, DockerClient.getDefaultVpid()));
        return intent;
    }

    /**
     * Handles the Global, System and Secure caches alike. A cache is touched only when its class
     * was resolved and its static instance exists, so Settings.Global, absent before API 17, is
     * simply skipped there.
     */
    private static void resetSettingsCaches() {
        if (SettingsFields.GlobalCache.Class != null) {
            Object sProviderHolder = SettingsFields.GlobalCache.sNameValueCache.get();
            if (sProviderHolder != null) {
                SettingsFields.setNameValueCacheContentProvider(
                        sProviderHolder, null);
            }
        }
        if (SettingsFields.SystemCache.Class != null) {
            Object sSystem = SettingsFields.SystemCache.sNameValueCache.get();
            if (sSystem != null) {
                SettingsFields.setNameValueCacheContentProvider(
                        sSystem, null);
            }
        }
        if (SettingsFields.SecureCache.Class != null) {
            Object sSecure = SettingsFields.SecureCache.sNameValueCache.get();
            if (sSecure != null) {
                SettingsFields.setNameValueCacheContentProvider(
                        sSecure, null);
            }
        }

    }

    // Keeps a single record per token
    public static void addPendingRecord(PendingReceiverRecord record) {
        // Tokens are compared by reference. ConcurrentLinkedQueue iterators are weakly consistent,
        // so removing during this loop throws no ConcurrentModificationException.
        for (PendingReceiverRecord existing : sPendingRecords) {
            if (existing.mToken == record.mToken) {
                sPendingRecords.remove(existing);
            }
        }
        sPendingRecords.add(record);
    }

    /**
     * Linear scan that returns the first record whose token is the same object, or null.
     */
    public static PendingReceiverRecord getPendingRecord(IBinder token) {
        for (PendingReceiverRecord record : sPendingRecords) {
            if (record.mToken == token) {
                return record;
            }
        }
        return null;
    }

    public static void removePendingRecord(PendingReceiverRecord record) {
        sPendingRecords.remove(record);
    }

    /**
     * Stands in for one manifest receiver of a plugin package. registerStaticReceivers passes the
     * process id as mFlags, and onReceive forwards it to scheduleReceiver.
     */
    class StaticReceiverProxy extends BroadcastReceiver {

        private int mUserId;
        private String mPackageName;
        private ActivityInfo mReceiverInfo;
        private int mFlags;

        public StaticReceiverProxy(int userId, String packageName, ActivityInfo receiverInfo, int flags) {
            this.mUserId = userId;
            this.mPackageName = packageName;
            this.mReceiverInfo = receiverInfo;
            this.mFlags = flags;
        }

        /**
         * Drops registered-only and initial sticky broadcasts. Intents without routing info are
         * used as is. Routed intents must match this proxy's user and, when a component is named,
         * the receiver's package, and the inner intent is delivered. A routing parse that throws
         * drops the broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "staticReceiverProxy--->" + intent);
            if ((intent.getFlags() & Intent.FLAG_RECEIVER_REGISTERED_ONLY) != 0 ||
                    isInitialStickyBroadcast()) {
                //ignore
                return;
            }

            Intent newIntent = null;
            TargetIntentInfo.RoutingInfo ri = null;

            try {
                ri = TargetIntentInfo.extractRouting(intent);
            } catch (Throwable e) {
                return;
            }
            if (ri == null) {
                newIntent = intent;
            } else {
                if (ri.userId != mUserId) {
                    return;
                }
                if (ri.component != null && !ri.component.getPackageName().equals(mReceiverInfo.packageName)) {
                    return;
                }
                newIntent = ri.intent;
            }
            String packageName = mReceiverInfo.packageName;

            Application application = getBoundApplication(packageName);
            // Requires a bound application for the package. The two package/action pairs accepted
            // by isAllowedSpecialBroadcast are not delivered through this path.
            if (application != null && !isAllowedSpecialBroadcast(packageName, intent)) {
                if (PackageFilters.isC2dmIntent(newIntent) || PackageFilters.isChatApp(packageName) || PluginPackageManagerClient.getInstance().isPackageInstalled(packageName, mUserId)) {
                    // goAsync keeps the system broadcast open past onReceive. If scheduling is
                    // refused it is finished here; otherwise deliverReceiver or the timeout
                    // finishes it.
                    PendingResult pr = goAsync();
                    boolean schedulNow = scheduleReceiver(mUserId, new ComponentName(mReceiverInfo.packageName, mReceiverInfo.name),
                            packageName,
                            new PendingResultInfo(pr), newIntent, mFlags, mReceiverInfo.processName
                    );
                    if (!schedulNow) {
                        pr.finish();
                    }
                }
            }
        }
    }



    /**
     * For each manifest receiver whose process (the package name when empty) equals processName
     * ignoring case, registers one proxy on an explicit action built from package, class and user.
     * It also registers one more proxy per manifest filter. With package "com.a", a receiver with
     * an empty process matches "com.a", but one in "com.a:push" does not. All use mTimeoutHandler
     * as scheduler.
     */
    public void registerStaticReceivers(String packageName, int userId, String processName) {
        if (mStaticReceiversRegistered) {
            return;
        }
        Log.i(TAG, "initAppStaticReceivers  pkgName :"
                + packageName + "  processName :" + processName);
        mStaticReceiversRegistered = true;
        if (packageName != null && userId != -1) {
            final PackageInfo packageInfo =
                    PluginPackageManagerClient.getInstance().getPackageInfo(packageName, PackageManager.GET_RECEIVERS, userId);
            if (packageInfo != null) {
                if (packageInfo.receivers != null) {
                    for (ActivityInfo receiver : packageInfo.receivers) {
                        String receiverProcess = receiver.processName;
                        if (TextUtils.isEmpty(receiverProcess)) {
                            receiverProcess = packageName;
                        }
                        if (processName.equalsIgnoreCase(receiverProcess)) {
                            List<IntentFilter> receiverFilters = PluginPackageManagerClient.getInstance()
                                    .getReceiverIntentFilters(receiver, userId);
                            StaticReceiverProxy mStaticReceiverProxy = new StaticReceiverProxy(userId, packageName, receiver, DockerClient.myPid);
                            Log.i(TAG, "register receiver " + userId + "   "
                                    + receiver.name + "  " + receiver.processName);
                            IntentFilter intentFilter = new IntentFilter(
                                    TargetIntentInfo.buildActionName(receiver.packageName,
                                            receiver.name, userId));
                            mContext.registerReceiver(mStaticReceiverProxy,
                                    intentFilter, null, mTimeoutHandler);
                            mRegisteredReceivers.add(mStaticReceiverProxy);
                            if (receiverFilters != null && receiverFilters.size() > 0) {
                                for (IntentFilter it : receiverFilters) {
                                    StaticReceiverProxy receiverProxy = new StaticReceiverProxy(userId, packageName, receiver, DockerClient.myPid);
                                    Log.i(TAG, "register receiver IntentFilter  :"
                                            + userId + "   " + receiver.name + "  " + receiver.processName);
                                    mContext.registerReceiver(receiverProxy,
                                            it, null, mTimeoutHandler);
                                    mRegisteredReceivers.add(receiverProxy);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One in-flight static broadcast, stored in mBroadcastRecords under its pending-result token.
     * mPackageName is used only in the timeout log.
     */
    class BroadcastRecord {
        public int mUserId;
        private String mPackageName;
        public Intent mIntent;
        public PendingResultInfo mPendingResult;

        public BroadcastRecord(int userId, String packageName, Intent intent, PendingResultInfo pendingResult) {
            this.mUserId = userId;
            this.mPackageName = packageName;
            this.mIntent = intent;
            this.mPendingResult = pendingResult;
        }
    }

    /**
     * Guarded by its own monitor. An entry lives from scheduleReceiver until finishPendingResult,
     * the timeout, or a delivery failure removes it. While present, a second schedule with the
     * same token is refused.
     */
    private final Map<IBinder, BroadcastRecord> mBroadcastRecords = new HashMap<>();

    /**
     * True for only two exact package/action pairs. Any exception, such as a null packageName, is
     * caught and yields false.
     */
    public static boolean isAllowedSpecialBroadcast(String packageName, Intent intent) {
        try {
            if (packageName.equals("com.android.vending")) {
                final String action = intent.getAction();
                if ("com.google.android.c2dm.intent.RECEIVE".equals(action)
                        || "com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
                    return true;
                }
            }

            if (packageName.equals("com.google.android.gms")) {
                final String action = intent.getAction();
                if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)
                        || "com.google.android.gms.magictether.SCANNED_DEVICE".equals(action)) {
                    return true;
                }
            }

        } catch (Exception e) {
            //ignored
        }

        return false;
    }

    /**
     * Under the records lock, refuses a token already in flight. Otherwise it records the
     * broadcast and arms a 9000 ms timeout message (what 0, arg1 userId, obj the token). Delivery
     * runs outside the lock. true means the delivery was posted, not that the receiver has run.
     */
    public boolean scheduleReceiver(int userId, ComponentName component, String packageName, PendingResultInfo pendingResult, Intent intent, int flags, String processName) {
        synchronized (mBroadcastRecords) {
            BroadcastRecord br = mBroadcastRecords.get(pendingResult.mToken);
            if (br != null) {
                return false;
            } else {
                mBroadcastRecords.put(pendingResult.mToken, new BroadcastRecord(userId, packageName, intent, pendingResult));
            }
            mTimeoutHandler.sendMessageDelayed(
                    mTimeoutHandler.obtainMessage(0, userId, 0, pendingResult.mToken), 9 * 1000);
        }

        boolean scheduled = false;

        try {
            deliverReceiver(component, pendingResult, intent);
            scheduled = true;
        } catch (Exception e) {
            Log.e(TAG, "scheduleReceiver " + e);
            // removeMessages matches obj by identity, so only this token's timeout is cancelled
            // before the record is dropped and false returned.
            mTimeoutHandler.removeMessages(0, pendingResult.mToken);
            synchronized (mBroadcastRecords) {
                mBroadcastRecords.remove(pendingResult.mToken);
            }
        }

        return scheduled;
    }

    /**
     * Every message is treated as a timeout, whatever its what value. It drops the stored pending
     * result, and if the record is still present, meaning nothing finished it yet, it finishes the
     * broadcast from the saved PendingResultInfo.
     */
    class ReceiverTimeoutHandler extends Handler {

        public ReceiverTimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            IBinder token = (IBinder) msg.obj;
            synchronized (mPendingResults) {
                mPendingResults.remove(token);
            }
            synchronized (mBroadcastRecords) {
                BroadcastRecord br = mBroadcastRecords.remove(token);
                if (br != null) {
                    Log.i(TAG, "Broadcast timeout, cancel dispatch. ["
                            + br.mPackageName + "]");
                    br.mPendingResult.buildPendingResult().finish();
                }
            }
        }
    }


    /**
     * Posts the real dispatch to the main thread and returns at once, so an exception here means
     * posting failed, not the receiver. Nothing is posted if mMainHandler is null, since the log
     * line does not stop the post call.
     */
    public void deliverReceiver(
            final ComponentName component,
            final PendingResultInfo pendingResultInfo,
            final Intent intent) {
        if (mMainHandler == null) {
            Log.i(TAG, "mMainHandler is null");
        }
        final boolean isScreenOnOff = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        if (!isScreenOnOff) {
            getInstance().getCachedApplication(component.getPackageName());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no cached application nothing runs, and the record stays until the timeout
                // finishes the broadcast.
                final Application application = getInstance().getCachedApplication(component.getPackageName());
                if (application != null) {

                    Context context = ContextImplRef.getReceiverRestrictedContext.invoke(application.getBaseContext());

                    BroadcastReceiver.PendingResult result = pendingResultInfo.buildPendingResult();
                    BroadcastReceiver receiver = null;
                    ClassLoader apkClassLoader = null;
                    // Prefers the application's class loader and falls back to the loader of the
                    // Application class itself. The same loader resolves both the extras and the
                    // receiver class.
                    if (application.getClassLoader() != null) {
                        apkClassLoader = application.getClassLoader();
                    } else {
                        apkClassLoader = application.getClass().getClassLoader();
                    }

                    Intent newIntent = TargetIntentInfo.setClassLoaderForExtras(intent, apkClassLoader);
                    newIntent.setExtrasClassLoader(apkClassLoader);

                    try {
                        receiver = (BroadcastReceiver) apkClassLoader.loadClass(component.getClassName()).newInstance();
                    } catch (Exception e) {
                        Log.i(TAG, "ignore  " + e);
                        // A receiver that cannot be loaded is replaced with EmptyReceiver, so the
                        // pending result below is still finished.
                        receiver = new EmptyReceiver();
                    }
                    ReflectedMethod mPendingResult = BroadcastReceiverRef.setPendingResult;
                    Log.i(TAG, "handleReceiver  ->" + receiver + "  " + mPendingResult);
                    // The pending result must be attached before onReceive so that goAsync inside
                    // the receiver has something to take.
                    mPendingResult.invoke(receiver, result);
                    synchronized (mPendingResults) {
                        mPendingResults.put(pendingResultInfo.mToken, result);
                    }
                    try {
                        // Exceptions from the receiver are logged and the broadcast is still
                        // finished below.
                        receiver.onReceive(context, newIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "handleReceiver  exception  ->" + receiver);
                    }
                    // goAsync() clears the receiver's pending result, so null here means the
                    // receiver went async and finishes the broadcast itself. Its mPendingResults
                    // entry and BroadcastRecord then stay until the timeout handler removes them.
                    BroadcastReceiver.PendingResult last = BroadcastReceiverRef.getPendingResult.invoke(receiver);
                    if (last != null) {
                        synchronized (mPendingResults) {
                            mPendingResults.remove(pendingResultInfo.mToken);
                        }
                        finishPendingResult(new PendingResultInfo(last), DockerClient.getDefaultVpid());
                    }
                }
            }

            // Removes the record, logging when no record is found for the token. It still cancels
            // the timeout and finishes a pending result rebuilt from the token info in either
            // case. The vpid argument is not read.
            public void finishPendingResult(PendingResultInfo result, int vpid) {
                synchronized (mBroadcastRecords) {
                    BroadcastRecord br = mBroadcastRecords.remove(result.mToken);
                    if (br == null) {
                        Log.e(TAG, "Can not find the BroadcastRecord by token: " + result.mToken);
                    }
                }
                mTimeoutHandler.removeMessages(0, result.mToken);
                result.buildPendingResult().finish();
            }


        });
    }


    /**
     * Token to the PendingResult handed to a plugin receiver. Filled on the main thread and
     * removed there or by the timeout handler, so access goes through this map's monitor.
     */
    private final Map<IBinder, BroadcastReceiver.PendingResult> mPendingResults = new HashMap<>();

    /**
     * Maps each IIntentReceiver to the first filter passed for it; nothing in this class removes
     * entries. Guarded by mReceiverLock.
     */
    private HashMap<IInterface, IntentFilter> mReceiverFilters = new HashMap<>();


    /**
     * Immutable record kept in sPendingRecords and looked up by token identity. It holds the
     * delivered and original intents, plus both the receiver info and the proxy info.
     */
    public static final class PendingReceiverRecord {
        public final IBinder mToken;
        public final Intent mIntent;
        public final Intent mOriginalIntent;
        public final ActivityInfo mInfo;
        public final ActivityInfo mProxyInfo;

        public PendingReceiverRecord(IBinder token, Intent intent, Intent originalIntent, ActivityInfo info, ActivityInfo proxyInfo) {
            mToken = token;
            mIntent = intent;
            mOriginalIntent = originalIntent;
            mInfo = info;
            mProxyInfo = proxyInfo;
        }

    }

    /**
     * Put into a LoadedApk dispatcher in place of the app's receiver. Context and receiver are
     * held weakly, so once either is collected filterIntent returns null and the create methods
     * may return null.
     */
    public static final class ReceiverHookProxy extends DelegatingReceiver {
        ClientHookManager mOwner;
        private WeakReference<Context> mContextRef;
        private WeakReference<BroadcastReceiver> mReceiverRef;


        public ReceiverHookProxy(ClientHookManager owner, Context context, BroadcastReceiver receiver) {
            mOwner = owner;
            mContextRef = new WeakReference<>(context);
            mReceiverRef = new WeakReference<>(receiver);
        }

        @Override
        protected BroadcastReceiver createDelegate(Context context) {
            return mReceiverRef.get();
        }

        @Override
        protected Context createContext() {
            return mContextRef.get();
        }

        @Override
        protected Intent filterIntent(Intent intent) {
            final Context context = mContextRef.get();
            final BroadcastReceiver receiver = mReceiverRef.get();
            if (context == null || receiver == null) {
                return null;
            }
            Intent newIntent = TargetIntentInfo.unwrapIntent(TargetIntentInfo.setClassLoaderForExtras(intent, receiver.getClass().getClassLoader()));
            if (newIntent == null) {
                return newIntent;
            } else {
                newIntent.setExtrasClassLoader(PluginDefaults.getClassLoader(DockerClient.getProcessName()));
            }
            if (shouldSkipPackageEvent(newIntent, mContextRef.get().getPackageName())) {
                return null;
            }
            if (BroadcastBlocker.shouldBlock(newIntent)) {
                return null;
            }
            ActionWrapper.unwrapReceiverAction(newIntent);
            return newIntent;
        }

        /**
         * Returns true, meaning drop, for an intent with an empty action. For package add, remove,
         * replace, restart and full-remove actions, it drops events about pkgName itself. For
         * ACTION_PACKAGE_ADDED with data "package:com.a", a receiver whose context package is
         * "com.a" gets nothing.
         */
        public boolean shouldSkipPackageEvent(Intent intent, String pkgName) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (TextUtils.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED, action)
                        || TextUtils.equals(Intent.ACTION_PACKAGE_REMOVED, action)
                        || TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)
                        || TextUtils.equals(Intent.ACTION_PACKAGE_REPLACED, action)
                        || TextUtils.equals(Intent.ACTION_PACKAGE_RESTARTED, action)) {
                    if (intent.getData() != null) {
                        String pkg = intent.getData().getSchemeSpecificPart();
                        if (TextUtils.equals(pkg, pkgName)) {
                            return true;
                        } else if (PluginPackageManagerClient.getInstance().isPackageInstalled(pkg, DockerClient.getDefaultVpid())) {
                            if (intent.getExtras().containsKey(Intent.EXTRA_UID)) {
                                if (DockerClient.getPackageInfo(DockerClient.getDefaultVpid()).containsPackage(pkg) == false) {
                                    intent.putExtra(Intent.EXTRA_UID, android.os.Process.myUid());
                                } else {
                                    intent.putExtra(Intent.EXTRA_UID, 90000);
                                }
                                return false;
                            }
                        }
                    }
                } else if (TextUtils.equals(Intent.ACTION_PACKAGE_CHANGED, action)
                        || TextUtils.equals(Intent.ACTION_PACKAGE_DATA_CLEARED, action)) {
                    // Changed and data-cleared events are dropped whenever the named package is
                    // installed in the virtual space.
                    if (intent.getData() != null) {
                        String pkg = intent.getData().getSchemeSpecificPart();
                        if (pkg != null
                                && PluginPackageManagerClient.getInstance()
                                .isPackageInstalled(pkg, DockerClient.getDefaultVpid())) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }

            return false;
        }


    }


    /**
     * Used by deliverReceiver when the real receiver class cannot be created. It only logs and
     * never calls goAsync, so deliverReceiver still finishes the broadcast.
     */
    public static class EmptyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "emptyReceiver intent : " + intent);
        }

    }


}
