/*
 * Combines a trash cleaner and a process cleaner behind one IClear interface and merges their
 * results into one stream of scan and clear events. scan() and clear() only post messages, and
 * doScan and doClear then run on a private HandlerThread. The two sub-helpers report back through
 * the processCallback, trashCallback and clearCallback listeners, which forward to outside
 * listeners through CallbackScanHelper and CallbackClearHelper. A scan counts as finished only
 * when notifyIfFinished, under statusLock, sees both sub-scans done or a cancel. Process results
 * are kept as category 31 of dust type 12, and all other queries go to the trash helper; destroy()
 * unregisters the whitelist receiver and stops the thread.
 */
package com.qihoo.cleandroid.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.processclear.AppPackageInfo;
import com.qihoo.cleandroid.sdk.i.processclear.ICallbackScan2;
import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearHelper;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashClearUtils;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;
import com.qihoo.cleandroid.sdk.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackClearHelper;

/**
 * 合并了trash和process，在内部实现2个子clear sdk，本类作为适配器
 */

public abstract class BaseClearHelper implements IClear {

    /**
     * Replaced by the constructor's tag argument, which also names the worker thread.
     */
    protected String TAG = BaseClearHelper.class.getSimpleName();

    protected final Context mContext;

    // 0 空闲，4 扫描中，5 清理中
    private int status = 0;
    /**
     * Set only by notifyIfFinished once both sub-scans are done or the scan was cancelled; scan()
     * resets it to false.
     */
    private boolean scanFinished;

    /**
     * Worker thread whose Looper runs TaskHandler, so doScan and doClear never run on the caller's
     * thread.
     */
    private final HandlerThread handlerThread;
    private final TaskHandler handler;
    private final CallbackScanHelper scanCallbacks;
    private final CallbackClearHelper clearCallbacks;

    // trash
    private final TrashClearSDKHelper2 trashClearHelper;

    // process
    private final ProcessClearHelper processClearHelper;
    /**
     * Per-sub-scan completion flags; doScan forces the process flag true when no process scan
     * runs, so completion then waits on the trash scan alone.
     */
    private boolean processScanFinished;
    private boolean trashScanFinished;

    /**
     * Process entries held as a category of type 31; null until the first process scan finishes or
     * a full clear rebuilds it, and updateProcessCategory never leaves it null after that.
     */
    private TrashCategory processCategory;
    /**
     * Running totals from each sub-scan, added together in the callbacks so listeners get combined
     * trash plus process figures.
     */
    private long processSize;
    private long processSelectedSize;
    private long trashSize;
    private long trashSelectedSize;

    private boolean destroyed;

    /**
     * Field initialisers such as trashCallback and whitelistReceiver run before this body, so the
     * listeners handed to the sub-helpers here are already set.
     */
    public BaseClearHelper(Context context, String tag) {
        super();
        mContext = context;
        TAG = tag;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new TaskHandler(handlerThread.getLooper());
        scanCallbacks = new CallbackScanHelper();
        clearCallbacks = new CallbackClearHelper();

        trashClearHelper = new TrashClearSDKHelper2(mContext);
        // Default scan type until setScanParams replaces it.
        trashClearHelper.setType(11, null);
        trashClearHelper.setCallback(trashCallback, clearCallback);

        processClearHelper = new ProcessClearHelper(mContext);
        processClearHelper.setCallback(processCallback, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.cleandroid.sdk.WHITELIST_CHANGED");
        // Stays registered until destroy() unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(whitelistReceiver, filter);
        destroyed = false;
    }

    @Override
    public void setScanParams(int type, int[] filterTypes) {
        // Type 12 sets the module option to "0" and every other type sets it to "1"; failures are
        // swallowed so the type still reaches the trash helper.
        if (12 == type) {
            try {
                ClearSDKUtils.getClearModulel(mContext).setOption("special_clear", "0");
            } catch (Throwable e) {
            }
        } else {
            try {
                ClearSDKUtils.getClearModulel(mContext).setOption("special_clear", "1");
            } catch (Throwable e) {
            }
        }

        trashClearHelper.setType(type, filterTypes);
    }

    /**
     * Per-bucket sums of warning sizes, shared across calls and reset at the start of each
     * getCleanWarnInfos.
     */
    private long warnSize0 = 0;
    private long warnSize1 = 0;
    private long warnSize2 = 0;
    private long warnSize4 = 0;

    @Override
    public List<IClear.CleanWarnInfo> getCleanWarnInfos(List<TrashInfo> selTrashInfoList) {

        warnSize0 = 0;
        warnSize1 = 0;
        warnSize2 = 0;
        warnSize4 = 0;

        List<IClear.CleanWarnInfo> checkedList = new ArrayList<IClear.CleanWarnInfo>(4);

        if (selTrashInfoList != null) {
            for (TrashInfo trashInfo : selTrashInfoList) {
                // An item carrying a "subList" in its bundle is a group: its children are counted
                // instead of the item itself, iterated over a copy of that list.
                ArrayList<TrashInfo> trashInfoList = trashInfo.bundle.getParcelableArrayList("subList");
                if (trashInfoList != null) {
                    List<TrashInfo> list = new ArrayList<TrashInfo>(trashInfoList);
                    for (TrashInfo subTrashInfo : list) {
                        accumulateWarnSize(subTrashInfo);
                    }
                } else {
                    accumulateWarnSize(trashInfo);
                }
            }
        }

        if (warnSize0 > 0) {
            CleanWarnInfo warnInfo = new CleanWarnInfo();
            warnInfo.type = 0;
            warnInfo.size = warnSize0;
            checkedList.add(warnInfo);
        }
        if (warnSize1 > 0) {
            CleanWarnInfo warnInfo = new CleanWarnInfo();
            warnInfo.type = 1;
            warnInfo.size = warnSize1;
            checkedList.add(warnInfo);
        }
        if (warnSize2 > 0) {
            CleanWarnInfo warnInfo = new CleanWarnInfo();
            warnInfo.type = 2;
            warnInfo.size = warnSize2;
            checkedList.add(warnInfo);
        }
        if (warnSize4 > 0) {
            CleanWarnInfo warnInfo = new CleanWarnInfo();
            warnInfo.type = 4;
            warnInfo.size = warnSize4;
            checkedList.add(warnInfo);
        }

        return checkedList;
    }

    // 按提醒类型累计已选中且不在白名单中的清理项大小
    private void accumulateWarnSize(TrashInfo trashInfo) {
        // Items that are whitelisted, unselected or zero-sized add nothing; for example a selected
        // type 35 item with dataType 4 and size 500 gives warnSize4 = 500 and a single result
        // entry of type 4, size 500.
        if ((!trashInfo.isInWhiteList) && trashInfo.isSelected && trashInfo.size >= 1) {

            switch (trashInfo.type) {
                // Types 33 and 321 count only when clearType is 1, and their dataType 3 goes into
                // bucket 0, not a bucket 3; other dataTypes are ignored.
                case 33:
                case 321: {
                    if (1 == trashInfo.clearType) {
                        switch (trashInfo.dataType) {
                            case 1:
                                warnSize1 += trashInfo.size;
                                break;
                            case 2:
                                warnSize2 += trashInfo.size;
                                break;
                            case 3:
                                warnSize0 += trashInfo.size;
                                break;
                        }
                    }
                    break;
                }

                // Type 35 maps dataType 0, 1, 2 and 4 to the bucket of the same number; any other
                // dataType is dropped.
                case 35: {
                    switch (trashInfo.dataType) {
                        case 0:
                            warnSize0 += trashInfo.size;
                            break;
                        case 1:
                            warnSize1 += trashInfo.size;
                            break;
                        case 2:
                            warnSize2 += trashInfo.size;
                            break;
                        case 4:
                            warnSize4 += trashInfo.size;
                            break;
                    }
                    break;
                }

                // Type 362 always goes to bucket 0 whatever its dataType.
                case 362: {
                    warnSize0 += trashInfo.size;
                    break;
                }
            }
        }
    }

    @Override
    public TrashCategory getTrashCategory(int dustType, int category) {
        // Only this exact pair returns the locally held process category; all other pairs go to
        // the trash helper.
        if (12 == dustType && 31 == category) {
            return processCategory;
        }
        return trashClearHelper.getTrashClearCategory(dustType, category);
    }

    @Override
    public List<TrashInfo> getClearList() {
        // The selected, non-whitelisted process entries are appended to the list the trash helper
        // returns, so one list holds both kinds.
        List<TrashInfo> clearList = trashClearHelper.getClearList();
        if (isContainProcess()) {
            TrashCategory category = getTrashCategory(12, 31);
            if (category != null && category.trashInfoList != null) {
                for (TrashInfo info : category.trashInfoList) {
                    if (info.isSelected && !info.isInWhiteList) {
                        clearList.add(info);
                    }
                }
            }
        }
        return clearList;
    }

    @Override
    public ResultSummaryInfo getResultInfo() {
        // Starts from zero and adds the trash totals and, when processes are included, the
        // category-31 totals; either part is skipped if null.
        ResultSummaryInfo summary = new ResultSummaryInfo();
        ResultSummaryInfo trash = trashClearHelper.getResultInfo();
        if (trash != null) {
            summary.size += trash.size;
            summary.count += trash.count;
            summary.selectedSize += trash.selectedSize;
            summary.selectedCount += trash.selectedCount;
        }
        if (isContainProcess()) {
            TrashCategory category = getTrashCategory(12, 31);
            if (category != null) {
                summary.size += category.size;
                summary.count += category.count;
                summary.selectedSize += category.selectedSize;
                summary.selectedCount += category.selectedCount;
            }
        }
        return summary;
    }

    @Override
    public void onCheckedChanged(TrashCategory trashCategory) {
        if (31 == trashCategory.type) {
            // 进程不分大组选中状态，手动全选大组，更改状态并刷新
            TrashClearUtils.onSelectedChanged(trashCategory);
            TrashClearUtils.refresh(trashCategory);

            // After the group toggle, each entry is passed to the process helper so it records the
            // new selection of every process.
            if (trashCategory.trashInfoList != null) {
                for (TrashInfo trashInfo : trashCategory.trashInfoList) {
                    processClearHelper.onCheckedChanged(trashInfo);
                }
            }
        } else {
            trashClearHelper.onSelectedChanged(trashCategory);
        }
    }

    @Override
    public void onCheckedChanged(TrashInfo trashInfo) {
        if (31 == trashInfo.type) {
            // 手动更改单个进程的状态，先记录，再刷新
            TrashClearUtils.onSelectedChanged(trashInfo, !trashInfo.isSelected);
            processClearHelper.onCheckedChanged(trashInfo);
            // Refreshed after the flip is recorded so the category totals include it.
            TrashClearUtils.refresh(getTrashCategory(12, 31));
        } else {
            trashClearHelper.onSelectedChanged(trashInfo);
        }
    }

    @Override
    public synchronized void registerCallback(IClear.ICallbackScan scanCallback, IClear.ICallbackClear clearCallback, Handler handler) {
        if (scanCallback != null) {
            scanCallbacks.register(scanCallback, handler);
        }
        if (clearCallback != null) {
            clearCallbacks.register(clearCallback, handler);
        }
    }

    @Override
    public synchronized void unregisterCallback(IClear.ICallbackScan scanCallback, IClear.ICallbackClear clearCallback) {
        if (scanCallback != null) {
            scanCallbacks.unregister(scanCallback);
        }
        if (clearCallback != null) {
            clearCallbacks.unregister(clearCallback);
        }
    }

    @Override
    public void onWhitelistChanged(TrashInfo whitelistInfo) {
        trashClearHelper.onWhitelistChanged(whitelistInfo);
    }

    @Override
    public void scan() {
        // Flags are reset and listeners told of the start under statusLock, then the real work is
        // posted to the worker thread.
        init();
        synchronized (statusLock) {
            status = 4;
            scanFinished = false;
            trashScanFinished = false;
            processScanFinished = false;
            scanCancelled = false;
            scanCallbacks.onStart();
        }
        if (handler != null) {
            handler.sendEmptyMessage(TaskHandler.MSG_SCAN);
        }
    }

    /**
     * Fetched on the first doScan and then kept for the life of this object.
     */
    private List<String> scanList;

    /**
     * Runs on the worker thread: starts the process scan, then the trash scan, checking for a
     * cancel before each; a cancel goes straight to notifyIfFinished, which ends the scan as
     * cancelled.
     */
    private void doScan() {
        if (scanCancelled) {
            notifyIfFinished();
        } else {
            if (scanList == null) {
                scanList = TrashClearUtils.getScanList(mContext);
            }

            if (isContainProcess() && processClearHelper != null) {
                // A process clear still running is cancelled before the process rescan starts.
                if (!processClearHelper.isClearFinished()) {
                    processClearHelper.cancelClear();
                }
                processClearHelper.scan();
            } else {
                // No process scan will report, so it is marked done up front for notifyIfFinished.
                processScanFinished = true;
            }

            // Checked again so a cancel that arrives while the process scan starts stops the trash
            // scan from starting.
            if (scanCancelled) {
                notifyIfFinished();
            } else {
                trashClearHelper.setSingleClearASC(ClearSDKUtils.hasSystemPermission(mContext));
                trashClearHelper.scan();
            }
        }
    }

    @Override
    public boolean isScanFinished() {
        return scanFinished;
    }

    @Override
    public void clear() {
        if (handler != null) {
            Message msg = handler.obtainMessage(TaskHandler.MSG_CLEAR);
            msg.arg2 = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the worker thread with status 5 for its duration; type -1 clears processes and all
     * selected trash, any other value is passed to the trash helper as clear(13, type) and skips
     * processes.
     */
    private void doClear(int type) {
        synchronized (statusLock) {
            status = 5;
        }

        if (isContainProcess() && type == -1 && processCategory != null) {
            ArrayList<TrashInfo> survivalProcess = new ArrayList<TrashInfo>();
            // Only unselected processes survive, so the category is rebuilt from them with clear =
            // true, which keeps every one.
            if (processCategory.trashInfoList != null) {
                processClearHelper.clear();

                for (TrashInfo trashInfo : processCategory.trashInfoList) {
                    if (!trashInfo.isSelected) {
                        survivalProcess.add(trashInfo);
                    }
                }
            }
            updateProcessCategory(survivalProcess, true);
        }

        if (type != -1) {
            trashClearHelper.clear(13, type);
        } else
            trashClearHelper.clear();

        synchronized (statusLock) {
            // Back to idle once both sub-clears have been started.
            status = 0;
        }
    }

    @Override
    public int getStatus() {
        synchronized (statusLock) {
            return status;
        }
    }

    @Override
    public boolean destroy(String destroyObj) {
        synchronized (BaseClearHelper.class) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(whitelistReceiver);
            cancelScan();

            trashClearHelper.onDestroy();

            if (processClearHelper != null) {
                processClearHelper.destroy();
            }

            if (handler != null) {
                // Drops queued scan and clear work before the thread quits.
                handler.removeMessages(TaskHandler.MSG_SCAN);
                handler.removeMessages(TaskHandler.MSG_CLEAR);
            }
            if (handlerThread != null) {
                handlerThread.quit();
            }

            destroyed = true;
            return true;
        }
    }

    /**
     * Set by cancelScan and reset only by scan(); doScan and notifyIfFinished read it to end
     * early.
     */
    private boolean scanCancelled;

    @Override
    public synchronized void cancelScan() {
        scanCancelled = true;
        if (trashClearHelper != null) {
            trashClearHelper.cancelScan();
        }
        if (processClearHelper != null) {
            processClearHelper.cancelScan();
        }
    }

    @Override
    public synchronized void cancelClear() {
        if (trashClearHelper != null) {
            trashClearHelper.cancelClear();
        }
        if (processClearHelper != null) {
            processClearHelper.cancelClear();
        }
    }

    /**
     * Runs posted work on the worker thread's Looper; for MSG_CLEAR, arg2 carries the clear type
     * for doClear.
     */
    class TaskHandler extends Handler {

        static final int MSG_SCAN = 2;
        static final int MSG_CLEAR = 3;

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_SCAN:
                    doScan();
                    break;
                case MSG_CLEAR:
                	doClear(message.arg2);
                    break;
            }
        }

    }

    private final BroadcastReceiver whitelistReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the changed items from the local broadcast to the trash helper.
            if (intent != null && "com.qihoo.cleandroid.sdk.WHITELIST_CHANGED".equals(intent.getAction())) {
                ArrayList<TrashInfo> changedList = intent.getParcelableArrayListExtra("whitelist_changed_list");
                trashClearHelper.onWhitelistChanged(changedList);
            }
        }
    };

    /**
     * True when no clear time was stored (0) or the stored time is at least 120000 ms away in
     * either direction; for example a time stored 60000 ms ago gives false, one stored 130000 ms
     * ago gives true.
     */
    public static boolean isClearFinished(Context context) {
        long clearTime = SharedPrefUtils.getLong(context, "clear_trashclear_status", 0L);
        return (Math.abs(System.currentTimeMillis() - clearTime) >= 120000L)
                || clearTime == 0L;
    }

    /**
     * With clear = false only selected entries are kept (after a scan); with clear = true all
     * given entries are kept (after a clear); a null or empty list gives an empty category 31
     * instead of null.
     */
    private void updateProcessCategory(List<TrashInfo> trashInfoList, boolean clear) {
        if (trashInfoList != null && trashInfoList.size() != 0) {
            TrashCategory processCategory = new TrashCategory(31);

            ArrayList<TrashInfo> trashInfos = new ArrayList<TrashInfo>();
            if (trashInfoList != null) {
                for (TrashInfo trashInfo : trashInfoList) {
                    if (!clear) {
                        if (trashInfo.isSelected) {
                            trashInfos.add(trashInfo);
                        }
                    } else {
                        trashInfos.add(trashInfo);
                    }
                }
            }

            processCategory.trashInfoList = trashInfos;
            TrashClearUtils.refresh(processCategory);
            this.processCategory = processCategory;
        } else {
            this.processCategory = new TrashCategory(31);
        }
    }

    /**
     * Set by notifyIfFinished each time a scan ends, finished or cancelled.
     */
    public long mScanFinishTime = 0L;
    /**
     * Guards status and the finished flags, and keeps scan start and end notifications from
     * interleaving.
     */
    private final Object statusLock = new Object();

    private ICallbackScan2 processCallback = new ICallbackScan2() {

        @Override
        public void onStart() {
            processSize = 0;
            processSelectedSize = 0;
        }

        @Override
        public void onProgressUpdate(int current, int total) {
        }

        @Override
        public void onFoundJunk(long size, long selectedSize, AppPackageInfo info) {
            processSize = selectedSize;
            processSelectedSize = selectedSize;
            scanCallbacks.onFoundJunk(31, selectedSize, selectedSize, null);
            // Sends the process figure as category 31, then the combined trash plus process
            // totals.
            scanCallbacks.onFoundJunk(trashSize + processSize, trashSelectedSize + processSelectedSize, null);
        }

        @Override
        public void onFinished(int i) {
            processScanFinished = true;
            List<TrashInfo> trashInfoList = processClearHelper.tranToTrashList();
            updateProcessCategory(trashInfoList, false);

            // processCategory cannot be null here, because updateProcessCategory just set it.
            scanCallbacks.onSingleTaskEnd(31, processCategory.size, processCategory.selectedSize);
            notifyIfFinished();
        }
    };

    /**
     * Relays trash-scan events to the outside listeners and records the trash totals.
     */
    private final ICallbackScan trashCallback = new ICallbackScan() {

        @Override
        public void onStart() {
            trashSize = 0;
            trashSelectedSize = 0;
        }

        @Override
        public void onProgressUpdate(int current, int total) {
            scanCallbacks.onProgressUpdate(current, total);
        }

        @Override
        public void onFoundJunk(int category, long size, long selectedSize, TrashInfo trashInfo) {
            scanCallbacks.onFoundJunk(category, size, selectedSize, trashInfo);
        }

        @Override
        public void onSingleTaskEnd(int category, long size, long selectedSize) {
            scanCallbacks.onSingleTaskEnd(category, size, selectedSize);
        }

        @Override
        public void onFoundJunk(long size, long selectedSize, TrashInfo trashInfo) {
            trashSize = size;
            trashSelectedSize = selectedSize;
            // The reported totals add the latest process figures so listeners see one combined
            // size.
            scanCallbacks.onFoundJunk(trashSize + processSize, trashSelectedSize + processSelectedSize, trashInfo);
        }

        @Override
        public void onAllTaskEnd(boolean cancelled) {
            // Marks the trash half done; the overall end waits for the process half unless the
            // scan was cancelled.
            trashScanFinished = true;
            notifyIfFinished();
            if (destroyed) {
            }
        }
    };

    /**
     * Fires the single overall end event and returns to idle once both halves are done, or at once
     * on a cancel; otherwise it does nothing.
     */
    private void notifyIfFinished() {
        synchronized (statusLock) {
            if ((processScanFinished && trashScanFinished) || scanCancelled) {
                status = 0;
                scanFinished = true;
                mScanFinishTime = System.currentTimeMillis();
                scanCallbacks.onAllTaskEnd(scanCancelled);
            }
        }
    }

    /**
     * Passes the trash helper's clear events straight to the registered clear listeners.
     */
    private final ICallbackClear clearCallback = new ICallbackClear() {

        @Override
        public void onStart() {
            clearCallbacks.onStart();
        }

        @Override
        public void onProgressUpdate(int current, int total, TrashInfo trashInfo) {
            clearCallbacks.onProgressUpdate(current, total, trashInfo);
        }

        @Override
        public void onFinish(boolean result) {
            clearCallbacks.onFinish(result);
        }
    };
}
