/*
 * Bound service that drives the floating icon and floating page through a FloatIconManager. Calls
 * arrive through the binder returned for the ACTION_BIND_FROM_FLOAT_WIN action or through local
 * broadcasts, and both become Handler messages that onMessage maps to manager calls. onCreate must
 * run first, because it creates the manager and handler and registers the receiver. onDestroy
 * drops queued messages and unregisters the receiver. Binder getters and preference setters go
 * straight to FloatIconPrefs or StateStore and skip the handler.
 */
package com.qihoo.magic.floatwin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.qihoo.magic.DockerApplication;

import unnamed.BroadcastUtils;
import unnamed.FloatBinderContract;
import unnamed.FloatIconManager;
import unnamed.FloatIconPrefs;
import unnamed.Logger;
import unnamed.MessageCallback;
import unnamed.StateStore;

/**
 * Function: 悬浮窗Service.
 */
public class FloatService extends Service implements MessageCallback {
    
    private Context context;
    private FloatIconManager floatManager;
    private Handler handler;
    /**
     * Interface returned to bound clients. Show, hide and value setters only post messages, so the
     * manager work runs later on the handler's thread rather than on the caller's thread.
     */
    private final FloatBinderContract.FloatControlCallback binder = new FloatBinderContract.FloatControlCallback() {
        /**
         * 显示悬浮球
         */
        @Override
        public void showIcon() {
            FloatService.this.showIcon();
        }

        @Override
        public void hideIcon() {
            FloatService.this.hideIcon();
        }

        @Override
        public void showPage() {
            FloatService.this.showPage();
        }

        @Override
        public void dismissPage() {
            FloatService.this.dismissPage();
        }
        /**
         * 获取悬浮球风格
         */
        @Override
        public int getIconStyle() {
            return FloatIconPrefs.getFloatIconStyle();
        }

        @Override
        public void clearMaskColor(int value) {
        }

        @Override
        public void markFlagSet(boolean enabled) {
            StateStore.setFlagSet(enabled);
        }
        /**
         * 设置显示天气
         */
        @Override
        public void setShowWeather(boolean show) {
            FloatIconPrefs.setFloatShowWeather(show);
        }

        @Override
        public boolean isPageShowing() {
            return FloatService.this.floatManager.isFloatPageShowing();
        }

        @Override
        public void setSize(int size) {
            FloatService.this.sendSizeMessage(size);
        }

        @Override
        public int getIconMode() {
            return FloatIconPrefs.getFloatIconMode();
        }

        @Override
        public void setFlag(boolean flag) {
            FloatService.this.sendFlagMessage(flag);
        }

        @Override
        public void setOpacity(int opacity) {
            FloatService.this.sendOpacityMessage(opacity);
        }
    };

    /**
     * Only the page dismiss, page show and icon show actions act, and each takes the same message
     * path as the matching binder call.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("ACTION_FLOAT_PAGE_DISMISS".equals(action)) {
                dismissPage();
            } else if ("ACTION_FLOAT_PAGE_SHOW".equals(action)) {
                showPage();
            } else if ("ACTION_FLOAT_ICON_SHOW".equals(action)) {
                showIcon();
            } else if ("ACTION_EYECARE_PERCENT".equals(action)) {
            } else if ("ACTION_EYECARE_CLOSE".equals(action)) {
            } else if ("ACTION_EYECARE_FORCE_CLOSE".equals(action)) {
            } else if ("com.qihoo360.mobilesafe.api.PERM_TASK_ALLOWED".equals(action)) {
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the application context, which both receiver registration and unregistration use.
        this.context = DockerApplication.getAppContext();
        registerReceivers();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients binding with any other action get null and so no interface. Each matching bind
        // reloads the manager's settings first.
        if ("ACTION_BIND_FROM_FLOAT_WIN".equals(intent.getAction())) {
            if (floatManager != null) {
                floatManager.reloadSettings();
            }
            return binder;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // floatManager is non-null here because onCreate created it through registerReceivers.
        floatManager.onConfigurationChanged(configuration);
    }

    private void unregisterReceivers() {
        // Drops queued messages with codes 1 to 4, 8 and 9 before the receiver is unregistered.
        removeAllMessages();
        BroadcastUtils.unregisterLocalReceivers(context, new BroadcastReceiver[] { receiver });
    }

    private void registerReceivers() {
        initFloatManager();
        if (handler == null) {
            // Built without a Looper argument, the Handler binds to the thread running onCreate,
            // which is the main thread. Every onMessage call therefore runs there.
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    onMessage(message);
                }
            };
        }
        BroadcastUtils.registerLocalReceiver(context, receiver, new String[] { 
            "ACTION_FLOAT_PAGE_DISMISS", 
            "ACTION_FLOAT_PAGE_SHOW", 
            "ACTION_FLOAT_ICON_SHOW", 
            "ACTION_EYECARE_PERCENT", 
            "ACTION_EYECARE_CLOSE", 
            "ACTION_EYECARE_FORCE_CLOSE",
            "com.qihoo360.mobilesafe.api.PERM_TASK_ALLOWED" });
    }

    private void initFloatManager() {
        if (floatManager == null) {
            floatManager = new FloatIconManager();
        }
    }

    /**
     * Code 1 shows the icon and 2 hides it. Code 3 shows the page and 4 dismisses it. Codes 8 and
     * 9 pass arg1 to setIconStyle and setIconMode. Code 10 enables the icon only when arg1 is 1,
     * and 12 calls onInit. Unknown codes, and messages arriving before the manager exists, do
     * nothing.
     */
    @Override
    public void onMessage(Message message) {
        if (floatManager != null) {
            boolean bool = true;
            switch (message.what) {
            case 12:
                floatManager.onInit();
                break;
            case 1:
                floatManager.showFloatIcon();
                break;
            case 2:
                floatManager.dismissFloatIcon();
                break;
            case 3:
                floatManager.showFloatPage();
                break;
            case 4:
                floatManager.dismissFloatPage();
                break;
            case 8:
                floatManager.setIconStyle(message.arg1);
                break;
            case 9:
                floatManager.setIconMode(message.arg1);
                break;
            case 10:
                if (message.arg1 != 1) {
                    bool = false;
                }
                floatManager.setFloatIconEnabled(bool);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Removes a queued hide and any earlier show, then posts one show. A quick hide followed by a
     * show therefore leaves only the latest request for the manager.
     */
    void showIcon() {
        Logger.debug("floatwin", "sendShowIconMsg");
        if (handler != null) {
            handler.removeMessages(2);
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    void hideIcon() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Applies the same collapsing to the page, where 3 shows and 4 dismisses, so only the last
     * request stays queued.
     */
    void showPage() {
        if (handler != null) {
            handler.removeMessages(4);
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
        }
    }

    void dismissPage() {
        if (handler != null) {
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.sendEmptyMessage(4);
        }
    }

    void removeAllMessages() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeMessages(4);
            handler.removeMessages(9);
            handler.removeMessages(8);
        }
    }

    /**
     * The binder's setOpacity ends here. The value travels in arg1 of code 8, which onMessage
     * hands to setIconStyle, and an older unhandled value is discarded first.
     */
    void sendOpacityMessage(int opacity) {
        if (handler != null) {
            handler.removeMessages(8);
            Message.obtain(handler, 8, opacity, 0).sendToTarget();
        }
    }

    /**
     * The binder's setSize ends here. Code 9 carries the size in arg1 and reaches setIconMode.
     */
    void sendSizeMessage(int size) {
        if (handler != null) {
            handler.removeMessages(9);
            Message.obtain(handler, 9, size, 0).sendToTarget();
        }
    }

    void sendFlagMessage(boolean flag) {
        if (handler != null) {
            handler.removeMessages(10);
            // The boolean is encoded as arg1 1 or 0. For example, setFlag(false) posts code 10
            // with arg1 0, so setFloatIconEnabled receives false.
            Message.obtain(handler, 10, flag ? 1 : 0, 0).sendToTarget();
        }
    }
}
