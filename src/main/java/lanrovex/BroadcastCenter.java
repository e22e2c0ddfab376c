/*
 * BroadcastCenter routes plugin broadcasts: sendBroadcast packs each call into a BroadcastRequest
 * and posts it to a private "broadcast" HandlerThread, so requests are handled one at a time, in
 * the order they were sent. On that thread, handleBroadcast asks the plugin package manager for
 * static receivers and wraps the original intent for each one. It then sends that wrapper through
 * the real system to a stub receiver chosen by ComponentResolver. Dynamic receivers come from an
 * in-memory registry that caller threads change through registerReceiver, unregisterReceiver and
 * removeByPid; those get the intent directly through reflective IIntentReceiver.performReceive
 * calls, as does an optional result token.
 */
package lanrovex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.dralerio.droidplugin.client.PendingResultInfo;
import com.dralerio.helper.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class BroadcastCenter {

    private static final String TAG = "BroadcastCenter";

    /**
     * Values for Message.what, dispatched by BroadcastHandler.handleMessage.
     */
    private static final int MSG_BROADCAST = 1;
    private static final int MSG_BROADCAST_FLUSH = 2;
    private static final int MSG_RECEIVER = 3;

    private Intent[] systemIntents = {new Intent("android.net.wifi.STATE_CHANGE"),
            new Intent("android.net.wifi.WIFI_STATE_CHANGED"), new Intent("android.net.conn.CONNECTIVITY_CHANGE"),
            new Intent("android.intent.action.BATTERY_CHANGED"), new Intent("android.intent.action.BATTERY_LOW"),
            new Intent("android.intent.action.BATTERY_OKAY"), new Intent("android.intent.action.ANY_DATA_STATE")};

    /**
     * Registry of receivers registered at runtime. Every access locks this list itself, because
     * registration runs on caller threads while matchReceivers reads it on the handler thread.
     */
    private final List<ReceiverItem> dynamicReceivers = new LinkedList<ReceiverItem>();

    private ComponentResolver resolver;

    private com.dralerio.droidplugin.pm.RouterPackageManager pluginManager;
    /**
     * Stored in Message.arg1 for serialized sends and compared in handleBroadcast: serialized=true
     * gives arg1 1, so ordered is true; false gives arg1 0, so ordered is false.
     */
    private int orderedFlag = 1;
    private int userId;
    private HandlerThread handlerThread;
    private Handler handler = null;
    private boolean started = false;
    private Context context;

    BroadcastCenter(Context context, com.dralerio.droidplugin.pm.RouterPackageManager pluginManager, ComponentResolver resolver,
                    int userId) {
        this.context = context;
        this.userId = userId;
        this.pluginManager = pluginManager;
        this.resolver = resolver;
        // The thread must be started before getLooper, since HandlerThread.getLooper returns null
        // for a thread that is not alive.
        this.handlerThread = new HandlerThread("broadcast");
        this.handlerThread.start();

        // Bound to the broadcast thread's looper, so every handleBroadcast call runs on that
        // single thread, one after another.
        this.handler = new BroadcastHandler(this.handlerThread.getLooper());
    }

    private void flush(boolean immediate) {

    }

    /**
     * Expects obj to be a ReceiverMessage and delivers that request to one dynamic receiver, on
     * the handler thread.
     */
    private void dispatchReceiverMessage(Message message){
        ReceiverMessage  m = (ReceiverMessage)message.obj;
        deliverToReceiver(m.receiver, m.request);
    }

    /**
     * Runs on the handler thread for each MSG_BROADCAST. Order is static receivers through stub
     * intents, then matching dynamic receivers, then the token, so the token sees the broadcast
     * last.
     */
    private void handleBroadcast(Message message){
        final boolean ordered = message.arg1 == orderedFlag;
        BroadcastRequest request = (BroadcastRequest)message.obj;
        String callerPackage = request.callerPackage;
        int callPid = request.callingPid;
        Intent intent = request.intent;
        String resolvedType = request.resolvedType;
        List<ResolveInfo> resolveInfos = request.receivers;
        String[] requiredPermissions = request.permissions;
        ArrayList<String> bootPackages = new ArrayList<String>();
        IBinder token = request.token;
        // With no intent nothing is delivered, not even to the token.
        if(intent == null){
            return;
        }
        try {
            // The query result replaces the list carried in the request. If the query throws,
            // resolveInfos keeps request.receivers, so the caller's list is used instead.
            resolveInfos = this.pluginManager.queryReceivers(callPid, intent, resolvedType, PackageManager.MATCH_ALL, userId);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        boolean isBoot = "android.intent.action.BOOT_COMPLETED".equals(intent.getAction());
        boolean initiative_start = false;
        if(isBoot) {
            // The initiative_start extra is read only for BOOT_COMPLETED; any other action leaves
            // initiative_start false and skips the boot filtering below.
            initiative_start = intent.getBooleanExtra("initiative_start", false);
            if(initiative_start && resolveInfos != null) {
                for(ResolveInfo resolveInfo : resolveInfos) {
                    // A package qualifies only if it is in neither HiddenConstants list, is not
                    // restricted for this user, and gets a positive result from
                    // com.dralerio.helper.PackageVersions.getInstalledVersionCode.
                    if(!(HiddenConstants.excludedPackages.contains(resolveInfo.activityInfo.packageName) || HiddenConstants.blockedPackages.contains(resolveInfo.activityInfo.packageName)) && !PackageRestrictions.isRestricted(resolveInfo.activityInfo.packageName, this.userId) && com.dralerio.helper.PackageVersions.getInstalledVersionCode(context, resolveInfo.activityInfo.packageName) > 0){
                        bootPackages.add(resolveInfo.activityInfo.packageName);
                    }
                }
            }
        }

        List<ReceiverItem> dynamic_targetReceiverInfoList;
        // Dynamic matching ignores the boot filter, so registered receivers whose action matches
        // still get a self-initiated boot broadcast.
        dynamic_targetReceiverInfoList = matchReceivers(callerPackage, intent, requiredPermissions);

        Log.i(TAG, "handleBroadcast Intent:" + intent.toString() + " staticBroadcast resolveInfos.size:" + (resolveInfos != null ? Integer.valueOf(resolveInfos.size()):null) + " dynamicItems.size:" + dynamic_targetReceiverInfoList.size() );
        List<ReceiverItem> static_targetReceiverInfoList = new ArrayList<ReceiverItem>();
        if (resolveInfos != null) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String pkgName = resolveInfo.activityInfo.packageName;
                // Java precedence reads this as (ordered && restricted) || installing. A package
                // that is being installed is skipped for every broadcast, while a restricted one
                // is skipped only when ordered.
                if(ordered && PackageRestrictions.isRestricted(pkgName, this.userId) || pluginManager.isPackageInstalling(pkgName, this.userId)){
                    continue;
                }
                // a self-initiated boot broadcast only reaches the packages collected above
                if(initiative_start){
                    // An empty boot list ends the loop, so no static receiver is reached. For
                    // example, if every resolved package is restricted, nothing is delivered
                    // statically.
                    if(bootPackages.size() == 0){
                        break;
                    }
                    if(!bootPackages.contains(pkgName)){
                        continue;
                    }
                }
                // Static items never enter dynamicReceivers. They carry ActivityInfo instead of a
                // binder, a null filter and pid -1.
                ReceiverItem item = new ReceiverItem();
                item.setActivityInfo(resolveInfo.activityInfo);
                item.setPackageName(resolveInfo.activityInfo.packageName);
                item.setReceiverName(resolveInfo.activityInfo.name);
                item.setFilter(null);
                item.setPid(-1);
                item.setProcessName(resolveInfo.activityInfo.processName);
                static_targetReceiverInfoList.add(item);
            }
        }
        try {
            for (int i = 0; i < static_targetReceiverInfoList.size(); i++) {
                ReceiverItem item = static_targetReceiverInfoList.get(i);
                com.dralerio.droidplugin.pm.TargetComponent tr = new com.dralerio.droidplugin.pm.TargetComponent();
                // tr takes the package name and the process name; selectStubReceiver picks
                // the stub from them.
                tr.packageName = item.getPackageName();
                tr.processName = item.getProcessName();
                // The stub receiver is chosen per target package and process, and the wrapper
                // intent below is addressed to it explicitly by class name.
                ActivityInfo stubRecvInfo = resolver.selectStubReceiver(tr, this.userId);
                Intent targetReceiver = new Intent();
                targetReceiver.setClassName(stubRecvInfo.packageName, stubRecvInfo.name);
                // Extras give the stub what it needs to rebuild the real delivery: the plugin uid,
                // the original intent, the target ActivityInfo, the receiver class, and both
                // process names.
                targetReceiver.putExtra("target_vuid", pluginManager.getPackageUid(item.activityInfo.packageName, -1, userId));
                targetReceiver.putExtra("com.dralerio.droidplugin.OldIntent", intent);
                targetReceiver.putExtra("target_info", item.getActivityInfo());
                targetReceiver.putExtra("com.dralerio.droidplugin.target.receiver.packagename", item.getPackageName());
                targetReceiver.putExtra("com.dralerio.droidplugin.target.receiver.processname", tr.processName);
                targetReceiver.putExtra("com.dralerio.droidplugin.peceiver", item.getReceiverName());
                targetReceiver.putExtra("com.dralerio.droidplugin.stub.receiver.processname", stubRecvInfo.processName);
                targetReceiver.putExtra("USER_ID", userId);
                // The pending-result state is forwarded only when the request carries one, so the
                // stub can tell ordered or result-bearing sends from plain ones.
                if (request.resultInfo != null){
                    targetReceiver.putExtra("com.dralerio.droidplugin.broadcast.param", request.resultInfo);
                }
                Log.i(TAG, "handleBroadcast static targetReceiver.name:" + item.getReceiverName());

                // Sent through the real Context, so the system starts the stub in its declared
                // process, and the stub takes over from there.
                this.context.sendBroadcast(targetReceiver);
            }

            for (int i = 0; i < dynamic_targetReceiverInfoList.size(); i++) {
                ReceiverItem item = dynamic_targetReceiverInfoList.get(i);
                deliverToReceiver(item, request);
            }
            if (token != null) {
                deliverToBinder(token, request);
            }
        }catch(RemoteException ex){
            ex.printStackTrace();
        }
        Log.i(TAG, " process next broadcast completed");
    }

    /**
     * The token is treated as an IIntentReceiver binder and called through reflection on the
     * hidden IIntentReceiver interface and its Stub, so remote and in-process receivers both work.
     * A dead or null token is skipped, and every reflection or remote failure is printed and
     * swallowed, so one bad token never stops delivery to the others.
     */
    private void deliverToBinder(@NonNull IBinder token, @NonNull BroadcastRequest request){
        if(token == null || !token.isBinderAlive()){
            return;
        }
        Method performMeth = null;
        Intent intent = request.intent;
        Class<?> iBrdCls = null;
        Class<?> iBrdStubCls = null;
        Object resultTo = null;
        try{
            iBrdCls = Class.forName("android.content.IIntentReceiver");
            iBrdStubCls = Class.forName("android.content.IIntentReceiver$Stub");
            // performReceive takes an extra sendingUser argument above API 16
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                performMeth = iBrdCls.getDeclaredMethod("performReceive", Intent.class, int.class, String.class, Bundle.class, boolean.class, boolean.class);
            }else{
                performMeth = iBrdCls.getDeclaredMethod("performReceive", Intent.class, int.class, String.class, Bundle.class, boolean.class, boolean.class, int.class);
            }
            Method asInterfaceMethod = iBrdStubCls.getDeclaredMethod("asInterface",IBinder.class);
            resultTo = asInterfaceMethod.invoke(null,token);
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                // Without result info, the defaults are result code 0, no data or extras, not
                // ordered, not sticky, and on newer platforms sending user 0.
                if(request.resultInfo != null){
                    performMeth.invoke(resultTo, intent,
                            request.resultInfo.mResultCode,request.resultInfo.mResultData,
                            request.resultInfo.mResultExtras,request.resultInfo.mOrderedHint,request.resultInfo.mInitialStickyHint);
                }else{
                    performMeth.invoke(resultTo, intent, 0, null, null, false, false);
                }

            }else {
                if(request.resultInfo != null){
                    performMeth.invoke(resultTo, intent,
                            request.resultInfo.mResultCode,request.resultInfo.mResultData,
                            request.resultInfo.mResultExtras,request.resultInfo.mOrderedHint,request.resultInfo.mInitialStickyHint, request.resultInfo.mSendingUser);
                }else{
                    performMeth.invoke(resultTo, intent, 0, null, null, false, false, 0);
                }
            }
        }catch (ClassNotFoundException ex){
            ex.printStackTrace();
        }catch (InvocationTargetException ex){
            ex.printStackTrace();
        }catch (NoSuchMethodException ex){
            ex.printStackTrace();
        }catch (IllegalAccessException ex){
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same reflective path as deliverToBinder, applied to the binder a receiver
     * registered with. A dead binder is skipped but stays in dynamicReceivers until
     * unregisterReceiver or removeByPid drops it.
     */
    private void deliverToReceiver(@NonNull ReceiverItem item, @NonNull BroadcastRequest request){
        if(!item.isAlive() ){
            return;
        }
        Method performMeth = null;
        Intent intent = request.intent;
        Class<?> iBrdCls = null;
        Class<?> iBrdStubCls = null;
        Object resultTo = null;
        try{
            iBrdCls = Class.forName("android.content.IIntentReceiver");
            iBrdStubCls = Class.forName("android.content.IIntentReceiver$Stub");
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                performMeth = iBrdCls.getDeclaredMethod("performReceive", Intent.class, int.class, String.class, Bundle.class, boolean.class, boolean.class);
            }else{
                performMeth = iBrdCls.getDeclaredMethod("performReceive", Intent.class, int.class, String.class, Bundle.class, boolean.class, boolean.class, int.class);
            }
            Method asInterfaceMethod = iBrdStubCls.getDeclaredMethod("asInterface",IBinder.class);
            // asInterface returns a local object for an in-process binder or a proxy for a remote
            // one, and performMeth is invoked on either.
            resultTo = asInterfaceMethod.invoke(null,item.getBinder());
            Log.i(TAG, "handleBroadcast dynamic targetReceiver.name:" + item.getReceiverName());
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                if(request.resultInfo != null){
                    performMeth.invoke(resultTo, intent,
                            request.resultInfo.mResultCode,request.resultInfo.mResultData,
                            request.resultInfo.mResultExtras,request.resultInfo.mOrderedHint,request.resultInfo.mInitialStickyHint);
                }else{
                    performMeth.invoke(resultTo, intent, 0, null, null, false, false);
                }

            }else {
                if(request.resultInfo != null){
                    performMeth.invoke(resultTo, intent,
                            request.resultInfo.mResultCode,request.resultInfo.mResultData,
                            request.resultInfo.mResultExtras,request.resultInfo.mOrderedHint,request.resultInfo.mInitialStickyHint, request.resultInfo.mSendingUser);
                }else{
                    performMeth.invoke(resultTo, intent, 0, null, null, false, false, 0);
                }
            }
        }catch (ClassNotFoundException ex){
            ex.printStackTrace();
        }catch (InvocationTargetException ex){
            ex.printStackTrace();
        }catch (NoSuchMethodException ex){
            ex.printStackTrace();
        }catch (IllegalAccessException ex){
            ex.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Adds a receiver to the registry unless one with the same name (case-insensitive) and an
     * equal binder hashCode already exists. In both cases it returns the current sticky intent for
     * the filter. Passing a null receiver to Context.registerReceiver only looks up that sticky
     * intent and registers nothing with the system.
     */
    Intent registerReceiver(int callingPid, String packageName, String processName,
                            IntentFilter filter, IBinder binder,
                            String stub_receiver, String broadcastPermission) {
        Log.i(TAG, "addRegisterReceiver,pid=%d  packageName=%s targetProcessName=%s  receiverName=%s", callingPid, packageName, processName,
                stub_receiver);

        Intent sticky = null;
        synchronized (dynamicReceivers) {
            for (ReceiverItem item : dynamicReceivers) {
                if (item.getReceiverName().equalsIgnoreCase(stub_receiver) && binder.hashCode() == item.getBinder().hashCode()) {
                    sticky = context.registerReceiver(null, filter);
                    return sticky;
                }
            }
            ReceiverItem r = new ReceiverItem();
            r.setPid(callingPid);
            r.setPackageName(packageName);
            r.setProcessName(processName);
            r.setFilter(filter);
            r.setReceiverName(stub_receiver);
            r.setBinder(binder);
            // The permission is kept in the className field, and matchReceivers compares it
            // against a broadcast's required permissions.
            r.setClassName(broadcastPermission);
            dynamicReceivers.add(r);
            sticky = context.registerReceiver(null, filter);
            return sticky;
        }
    }

    /**
     * Removes every entry for the pid, for example when a process dies. Walking backwards means a
     * removal never shifts an index not yet visited.
     */
    void removeByPid(int pid) {
        synchronized (dynamicReceivers) {
            for (int i = dynamicReceivers.size() - 1; i >= 0; i--) {
                ReceiverItem r = dynamicReceivers.get(i);
                if (r.getPid() == pid) {
                    dynamicReceivers.remove(i);
                }
            }
        }
    }

    /**
     * Drops only the first match found from the end. Unlike registerReceiver's hashCode check,
     * this compares binders by reference.
     */
    void unregisterReceiver(String packageName, String stub_receiver, IBinder binder) {
        synchronized (dynamicReceivers) {

            for (int i = dynamicReceivers.size() - 1; i >= 0; i--) {
                ReceiverItem item = dynamicReceivers.get(i);
                if (item.getReceiverName().equalsIgnoreCase(stub_receiver) && item.getPackageName().equalsIgnoreCase(packageName) && item.getBinder() == binder) {
                    dynamicReceivers.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Only the filter's action is checked. Categories, data and type are not. With no required
     * permissions, every action match is returned. Otherwise a receiver with no stored permission
     * is always included, and one with a permission is included if it equals any required entry,
     * case-insensitive: required {"a.P"} with stored "A.p" is included, but stored "b.Q" is not.
     */
    private List<ReceiverItem> matchReceivers(String callingPackage, @NonNull Intent intent, String[] requiredPermissions) {
        List<ReceiverItem> resultItems = new ArrayList<ReceiverItem>();
        synchronized (dynamicReceivers) {
            for (ReceiverItem r : dynamicReceivers) {
                if (r.getFilter().matchAction(intent.getAction())) {
                    if (requiredPermissions != null && requiredPermissions.length > 0) {
                        if (r.getClassName() == null) {
                            resultItems.add(r);
                        } else {
                            for (String per : requiredPermissions) {
                                if (r.getClassName().equalsIgnoreCase(per)) {
                                    resultItems.add(r);
                                    break;
                                }
                            }
                        }
                    } else {
                        resultItems.add(r);
                    }
                }
            }
        }
        // The copy is returned so delivery happens outside the registry lock, and registrations
        // made meanwhile don't affect this broadcast.
        return resultItems;
    }

    /**
     * Returns 0 at once: matching and delivery happen later on the handler thread, so the result
     * says nothing about whether anyone received the broadcast.
     */
    public int sendBroadcast(int callingPid, Intent intent, IBinder token, String resolvedType, List<ResolveInfo> receivers,
                             Bundle extras, String[] requiredPermissions, boolean serialized) {
        Message msg = Message.obtain();
        msg.what = MSG_BROADCAST;
        msg.arg1 = serialized ? orderedFlag : 0;
        BroadcastRequest request = new BroadcastRequest();
        request.callingPid = callingPid;
        request.intent = intent;
        request.resolvedType = resolvedType;
        request.receivers = receivers;
        request.permissions = requiredPermissions;
        request.token = token;
        if (extras != null) {
            // The Bundle needs the app's class loader to unmarshal PendingResultInfo; the boot
            // class loader cannot resolve that class.
            extras.setClassLoader(context.getClassLoader());
            request.resultInfo = (PendingResultInfo) extras.getParcelable("com.dralerio.droidplugin.broadcast.param");
        }
        msg.obj = request;
        this.handler.sendMessage(msg);
        return 0;
    }

    /**
     * Routes queued messages by what; an unknown code is only logged and dropped.
     */
    class BroadcastHandler extends Handler {

        BroadcastHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BROADCAST:
                    handleBroadcast(msg);
                    break;
                case MSG_BROADCAST_FLUSH:
                    flush(true);
                    break;
                case MSG_RECEIVER:
                    dispatchReceiverMessage(msg);
                    break;
                default:
                    Log.i(TAG, " unknown broadcast event");
                    break;
            }
        }
    }

    /**
     * Describes either kind of receiver. Static ones hold ActivityInfo with pid -1. Dynamic ones
     * hold a binder, a filter, the registering pid, and in className the broadcast permission.
     */
    static class ReceiverItem {
        private String packageName;
        private String processName;
        private IntentFilter filter;
        private String receiverName;
        int pid;

        private ReceiverItem() {}

        public void setActivityInfo(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public ActivityInfo getActivityInfo() {
            return activityInfo;
        }

        private ActivityInfo activityInfo;

        private IBinder binder;

        private String className;

        IBinder getBinder() {
            return binder;
        }

        void setBinder(IBinder binder) {
            this.binder = binder;
        }

        /**
         * Always false for static items, since they never get a binder.
         */
        boolean isAlive() {
            return binder != null && binder.isBinderAlive();
        }

        void setClassName(String name) {
            className = name;
        }

        String getClassName() {
            return className;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getProcessName() {
            return processName;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public IntentFilter getFilter() {
            return filter;
        }

        public void setFilter(IntentFilter filter) {
            this.filter = filter;
        }

        String getReceiverName() {
            return receiverName;
        }

        void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Built once per sendBroadcast call and read only on the handler thread. resultInfo is null
     * unless the extras carried the broadcast parameter parcelable.
     */
    static class BroadcastRequest {
        private int callingPid;
        private Intent intent;
        private IBinder token;
        private String resolvedType;
        private List<ResolveInfo> receivers;
        private String[] permissions;
        private PendingResultInfo resultInfo;
        private String callerPackage;

        private BroadcastRequest() {}
    }

    /**
     * Pairs one dynamic receiver with one request for MSG_RECEIVER, unpacked by
     * dispatchReceiverMessage.
     */
    static class ReceiverMessage{
        private ReceiverItem receiver;
        private BroadcastRequest request;

        private ReceiverMessage() {}
    }
}
