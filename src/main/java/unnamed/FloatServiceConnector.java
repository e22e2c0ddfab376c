/*
 * Keeps a binding to the in-process FloatService in step with what is in the foreground. Each
 * window event enters EventDispatcher.dispatchEvent, which resolves a ForegroundStatus and applies
 * it to the bound service (launcher flag, icon, page). It then either binds or schedules an unbind
 * five seconds later. boundService is the shared state: it is set in onServiceConnected and
 * cleared on unbind, on disconnect and when a binder call throws. onMessage handles the two codes
 * posted to handler, and a disconnect is re-fed as EVENT_BINDER_DEATH, which re-checks the
 * foreground and may bind again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.magic.floatwin.service.FloatService;

/**
 * 悬浮球服务连接管理类
 */
public final class FloatServiceConnector implements MessageCallback {

    private Context context;
    private FloatBinderContract boundService;

    private static final int MSG_UNBIND_FLOAT_SERVICE = 1;
    private static final int MSG_REMOVE_FLOAT_DEATH_BINDER = 2;

    private EventDispatcher statusCallback = new EventDispatcher();
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // FloatService runs in this process, so its binder is the control object itself.
            boundService = (FloatBinderContract) service;
            // A fresh binding shows the icon at once when the feature is supported. This covers a
            // launcher status that arrived before the binding was ready.
            notifyFloatService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The disconnect is deferred through handler rather than handled here; onMessage
            // clears boundService and re-dispatches.
            handler.sendEmptyMessage(MSG_REMOVE_FLOAT_DEATH_BINDER);
        }
    };
    private WeakHandlers.WeakHandler handler = new WeakHandlers.WeakHandler<>(this);


    /**
     * 绑定浮动球服务
     */
    private void bindFloatService() {
        // Returns early once connected; boundService stays null until onServiceConnected runs.
        if (boundService != null) {
            return;
        }

        try {
            Intent intent = new Intent(context, FloatService.class);
            intent.setAction("ACTION_BIND_FROM_FLOAT_WIN");
            // BIND_AUTO_CREATE starts the service if needed; any exception is dropped and
            // boundService stays null.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
    }

    /**
     * 计划解除绑定
     */
    private void scheduleUnbind() {
        if (boundService == null) {
            return;
        }
        // Clearing first means repeated calls restart a single 5000 ms countdown instead of
        // queuing several unbinds.
        handler.removeMessages(MSG_UNBIND_FLOAT_SERVICE);
        handler.sendEmptyMessageDelayed(MSG_UNBIND_FLOAT_SERVICE, 5 * 1000);
    }

    /**
     * handler回调消息处理
     *
     * @param msg 消息
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_UNBIND_FLOAT_SERVICE) {
            unbindFloatService();
        } else if (msg.what == MSG_REMOVE_FLOAT_DEATH_BINDER) {
            // Cleared before dispatch so applyStatus skips the dead binder and the guard in
            // bindFloatService lets a new bind through.
            boundService = null;
            statusCallback.dispatchEvent(WindowEvent.EVENT_BINDER_DEATH, "", "");
        }
    }

    /**
     * 解除绑定的悬浮球服务
     */
    private void unbindFloatService() {
        try {
            // Cleared before unbindService so the connector counts as unbound even if that call
            // throws.
            boundService = null;
            if (context != null) {
                context.unbindService(connection);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 取消解除悬浮球绑定
     */
    private void cancelUnbind() {
        handler.removeMessages(MSG_UNBIND_FLOAT_SERVICE);
    }

    /**
     * 通知悬浮球服务显示图标
     */
    private void notifyFloatService() {
        if (boundService == null || !FloatIconPrefs.isSupported(context)) {
            return;
        }
        boundService.showIcon();
    }

    /**
     * 事件分发器
     */
    class EventDispatcher {

        /**
         * 发送事件分发消息
         *
         * @param event           事件
         * @param topActivityPkg  前台包名
         * @param topActivityName 前台activity名
         */
        void dispatchEvent(WindowEvent event, String topActivityPkg, String topActivityName) {
            // resolveStatus still runs, including any top activity lookup, and FloatWinUtils state
            // is reset and then refreshed.
            // 按解析出的状态处理，状态为空时不处理
            final ForegroundStatus activityClass =
                    refreshStatus(event, resolveStatus(event, topActivityPkg, topActivityName));
            if (activityClass == null) {
                return;
            }
            // Cancels first so a countdown left by an earlier status cannot unbind while this
            // status needs the binding; performStatusAction may start a new countdown.
            cancelUnbind();
            applyStatus(activityClass);
            performStatusAction(activityClass);
        }

        private ForegroundStatus refreshStatus(WindowEvent event,
                                               ForegroundStatus newActivityClass) {
            // Runs for every event, before the status is used; the event argument is not read.
            FloatWinUtils.resetState(context);
            FloatWinUtils.refreshState(context);
            return newActivityClass;
        }

        private ForegroundStatus resolveStatus(WindowEvent event,
                                               String topActivityPkg, String topActivityName) {
            ForegroundStatus activityClass = null;
            switch (event) {
                case EVENT_INIT:
                case EVENT_SCREEN_ON:
                case EVENT_BINDER_DEATH:
                case EVENT_TOP_ACTIVITY_CHANGE:
                    ComponentName name;
                    // When no package is given, the top activity is looked up. A package with a
                    // null or empty activity name becomes a ComponentName with an empty class
                    // name.
                    if (TextUtils.isEmpty(topActivityPkg)) {
                        name = TopActivityFinder.getTopActivity(context);
                    } else {
                        if (TextUtils.isEmpty(topActivityName)) {
                            topActivityName = "";
                        }
                        name = new ComponentName(topActivityPkg, topActivityName);
                    }
                    activityClass = statusForComponent(name);
                    break;
                case EVENT_SCREEN_OFF:
                    activityClass = ForegroundStatus.STATUS_SCREEN_CLOSED;
                    break;
            }
            return activityClass;
        }


        /**
         * Screen state wins: with the screen off, even a launcher component yields
         * STATUS_SCREEN_CLOSED. Any non-home component maps to STATUS_IN_OTHER_APP.
         */
        private ForegroundStatus statusForComponent(ComponentName activityName) {

            // 屏幕灭了
            if (!FloatWinUtils.isScreenOn(context)) {
                return ForegroundStatus.STATUS_SCREEN_CLOSED;
            } else {
                // 判断是否是桌面
                if (HomeActivityChecker.isHomeComponent(context, activityName)) {
                    // 桌面直接显示
                    return ForegroundStatus.STATUS_AT_LAUNCHER;
                } else {
                    // 非桌面即其他应用
                    return ForegroundStatus.STATUS_IN_OTHER_APP;
                }
            }

        }

        private void applyStatus(ForegroundStatus status) {
            try {
                if (boundService != null) {
                    // True only at the launcher; every other status clears the flag.
                    boundService.setFlag(status == ForegroundStatus.STATUS_AT_LAUNCHER);
                }

                switch (status) {
                    case STATUS_SCREEN_CLOSED: {
                        if (boundService != null) {
                            boundService.dismissPage();
                            boundService.hideIcon();
                        }
                        break;
                    }
                    case STATUS_IN_OTHER_APP:
                    case STATUS_IN_MOBILESAFE: {
                        if (boundService != null) {
                            boundService.dismissPage();
                        }
                        // In launcher-only mode the icon is hidden in other apps; otherwise it is
                        // shown, subject to the support check in notifyFloatService.
                        if (FloatIconPrefs.isOnlyLauncherMode()) {
                            if (boundService != null) {
                                boundService.hideIcon();
                            }
                        } else {
                            if (boundService != null) {
                                notifyFloatService();
                            }
                        }
                        break;
                    }
                    case STATUS_AT_LAUNCHER: {
                        // Shows the icon only if already bound; when unbound, the bind in
                        // performStatusAction shows it on connect.
                        notifyFloatService();
                        break;
                    }
                }
            } catch (Exception e) {
                // 可能binder死亡了
                boundService = null;
            }
        }

        /**
         * Examples: at the launcher with support, it binds. Without support, with the screen off,
         * or in another app in launcher-only mode, it schedules an unbind, which does nothing when
         * unbound. Another app in any other mode binds.
         */
        private void performStatusAction(ForegroundStatus status) {
            if (status == ForegroundStatus.STATUS_IN_MOBILESAFE) {
                bindFloatService();
            } else if (status == ForegroundStatus.STATUS_AT_LAUNCHER) {
                if (FloatIconPrefs.isSupported(context)) {
                    bindFloatService();
                } else {
                    scheduleUnbind();
                }
            } else if (status == ForegroundStatus.STATUS_SCREEN_CLOSED) {
                scheduleUnbind();
            } else if (status == ForegroundStatus.STATUS_IN_OTHER_APP) {
                if (FloatIconPrefs.isOnlyLauncherMode()) {
                    // 仅桌面显示，在其他界面解绑定
                    scheduleUnbind();
                } else {
                    // 桌面以外都显示
                    bindFloatService();
                }
            }
        }
    }
}
