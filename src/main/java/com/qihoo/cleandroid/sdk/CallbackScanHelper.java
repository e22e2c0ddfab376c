/*
 * Fans scan events out to any number of ICallbackScan listeners, each on its own thread's Looper.
 * Each event method walks the registered list under the object lock and posts a Message through a
 * per-listener CallbackScanMessageHandler, so it returns before the listeners run. The handler
 * then unpacks the Message and calls the matching listener method. Int arguments ride in arg1 and
 * arg2, a boolean is sent as 1 or 0, and long sizes travel in a CallbackInfo placed in obj.
 */
package com.qihoo.cleandroid.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.cleandroid.sdk.i.IClear.ICallbackScan;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.List;

class CallbackScanHelper implements ICallbackScan {

    private final static String TAG = CallbackScanHelper.class.getSimpleName();

    /**
     * One message handler per registered listener; a listener appears at most once because
     * addHandler removes its old entry first.
     */
    private List<CallbackScanMessageHandler> handlers = new ArrayList<CallbackScanMessageHandler>(2);

    void register(ICallbackScan callback, Handler h) {
        synchronized (this) {
            if (callback != null) {
                if (!handlers.contains(callback)) {
                    addHandler(callback, h);
                }
            }
        }
    }

    void unregister(ICallbackScan callback) {
        synchronized (this) {
            removeHandler(callback);
        }
    }

    /**
     * Matches by identity and removes only the first match; a null listener throws
     * IllegalArgumentException.
     */
    private void removeHandler(ICallbackScan callback) {
        if (null == callback)
            throw new IllegalArgumentException("Callback cannot be null");
        int count = handlers.size();
        for (int i = 0; i < count; i++) {
            ICallbackScan cb = handlers.get(i).callback;
            if (cb == callback) {
                handlers.remove(i);
                break;
            }
        }
    }

    /**
     * Registering a listener again replaces its old handler; a null Handler becomes new Handler(),
     * which uses the calling thread's Looper.
     */
    private void addHandler(ICallbackScan callback, Handler h) {
        removeHandler(callback);
        if (null == h) {
            h = new Handler();
        }
        CallbackScanMessageHandler handler = new CallbackScanMessageHandler(h.getLooper(), callback);
        handlers.add(handler);
    }

    @Override
    public void onStart() {
        synchronized (this) {
            for (CallbackScanMessageHandler handler : handlers) {
                handler.sendStart();
            }
        }
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        synchronized (this) {
            for (CallbackScanMessageHandler handler : handlers) {
                handler.sendProgress(progress, total);
            }
        }
    }

    @Override
    public void onFoundJunk(long total, long selectedSize, TrashInfo trashInfo) {
        synchronized (this) {
            for (CallbackScanMessageHandler handler : handlers) {
                handler.sendFoundJunk(total, selectedSize, trashInfo);
            }
        }
    }

    @Override
    public void onFoundJunk(int type, long size, long selectedSize, TrashInfo trashInfo) {
        synchronized (this) {
            for (CallbackScanMessageHandler handler : handlers) {
                handler.sendFoundJunkWithType(type, size, selectedSize, trashInfo);
            }
        }
    }

    @Override
    public void onSingleTaskEnd(int type, long size, long selectedSize) {
        synchronized (this) {
            for (CallbackScanMessageHandler handler : handlers) {
                handler.sendSingleTaskEnd(type, size, selectedSize);
            }
        }
    }

    @Override
    public void onAllTaskEnd(boolean cancelled) {
        synchronized (this) {
            for (CallbackScanMessageHandler handler : handlers) {
                handler.sendAllTaskEnd(cancelled);
            }
        }
    }
    
    /**
     * Binds one listener to one Looper; every event is delivered through handleMessage on that
     * Looper's thread.
     */
    static class CallbackScanMessageHandler extends Handler {

        private ICallbackScan callback;

        CallbackScanMessageHandler(Looper looper, ICallbackScan callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            dispatch(msg);
        }

        /**
         * Returns false only for an unknown message code; with a null listener nothing is called
         * and true is returned.
         */
        boolean dispatch(Message msg) {
            boolean handled = true;
            if (null != callback) {
                switch (msg.what) {
                    case MSG_START:
                        callback.onStart();
                        break;
                    case MSG_PROGRESS:
                        callback.onProgressUpdate(msg.arg1, msg.arg2);
                        break;
                    case MSG_FOUND_JUNK: {
                        CallbackInfo info = (CallbackInfo) msg.obj;
                        callback.onFoundJunk(info.size, info.selectedSize, info.trashInfo);
                        break;
                    }
                    case MSG_FOUND_JUNK_WITH_TYPE: {
                        CallbackInfo info = (CallbackInfo) msg.obj;
                        callback.onFoundJunk(info.type, info.size, info.selectedSize, info.trashInfo);
                        break;
                    }
                    case MSG_SINGLE_TASK_END: {
                        CallbackInfo info = (CallbackInfo) msg.obj;
                        callback.onSingleTaskEnd(info.type, info.size, info.selectedSize);
                        break;
                    }
                    
                    case MSG_ALL_TASK_END:
                        // The boolean was sent as arg1, 1 for cancelled and 0 otherwise.
                        callback.onAllTaskEnd(msg.arg1 == 1 ? true : false);
                        break;
                    default:
                        handled = false;
                        break;
                }
            }
            return handled;
        }

        void sendStart() {
            obtainMessage(MSG_START).sendToTarget();
        }

        void sendProgress(int progress, int total) {
            obtainMessage(MSG_PROGRESS, progress, total).sendToTarget();
        }

        /**
         * Sizes are long and do not fit in the int arg fields, so they travel in a fresh
         * CallbackInfo as the message obj.
         */
        void sendFoundJunk(long total, long selectedSize, TrashInfo trashInfo) {
            CallbackInfo info = new CallbackInfo();
            info.size = total;
            info.selectedSize = selectedSize;
            info.trashInfo = trashInfo;
            obtainMessage(MSG_FOUND_JUNK, info).sendToTarget();
        }
        
        void sendFoundJunkWithType(int type, long size, long selectedSize, TrashInfo trashInfo) {
        	CallbackInfo info = new CallbackInfo();
        	info.type = type;
        	info.size = size;
        	info.selectedSize = selectedSize;
        	info.trashInfo = trashInfo;
        	obtainMessage(MSG_FOUND_JUNK_WITH_TYPE, info).sendToTarget();
        }

        void sendSingleTaskEnd(int type, long size, long selectedSize) {
        	CallbackInfo info = new CallbackInfo();
        	info.type = type;
        	info.size = size;
        	info.selectedSize = selectedSize;
        	obtainMessage(MSG_SINGLE_TASK_END, info).sendToTarget();
        }
        
        void sendAllTaskEnd(boolean cancelled){
            obtainMessage(MSG_ALL_TASK_END, cancelled ? 1 : 0, 0).sendToTarget();
        }

        /**
         * Message codes local to this handler; dispatch switches on them.
         */
        static final int MSG_START = 0x1;
        static final int MSG_PROGRESS = 0x2;
        static final int MSG_FOUND_JUNK = 0x3;
        static final int MSG_FOUND_JUNK_WITH_TYPE = 0x4;
        static final int MSG_SINGLE_TASK_END = 0x5;
        static final int MSG_ALL_TASK_END = 0x6;
        
        /**
         * Carries one event's values; a new one is made per message, so listeners never share an
         * instance.
         */
        public static class CallbackInfo {
        	int type;
        	long size;
        	long selectedSize;
        	TrashInfo trashInfo;
        	
        	protected CallbackInfo(){
        	}
        }
    }
}
