package com.qihoo.cleandroid.sdk.processclear;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.cleandroid.sdk.i.processclear.AppPackageInfo;
import com.qihoo.cleandroid.sdk.i.processclear.ICallbackClear;
import com.qihoo.cleandroid.sdk.i.processclear.ICallbackScan2;
import com.qihoo.cleandroid.sdk.i.processclear.ProcessClearHelper;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;
import com.qihoo.cleandroid.sdk.view.CleanAnimationView;
import com.qihoo.magic.core.DockerActivity;

import unnamed.CleanResultWindow;

/**
 * One-tap boost: scans, kills every app that is not whitelisted while the clean animation runs
 * (at least ANIM_MIN_TIME), then shows CleanResultWindow with the memory freed. Closing the window
 * finishes the activity.
 */
public class CleanDialogActivity extends DockerActivity {

    private static final long ANIM_MIN_TIME = 2000;

    private final Handler handler = new Handler();

    private LinearLayout root;

    private CleanAnimationView animationView;

    private ProcessClearHelper helper;

    private long startTime;

    private final ICallbackScan2 scanCallback = new ICallbackScan2() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgressUpdate(int current, int total) {
        }

        @Override
        public void onFoundJunk(long size, long total, AppPackageInfo pkginfo) {
        }

        @Override
        public void onFinished(int result) {
            helper.clear();
        }
    };

    private final ICallbackClear clearCallback = new ICallbackClear() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int current, int total, String pkgName, int freedMem) {
            animationView.setCleanTarget(SystemUtils.getAppName(pkgName, getPackageManager()));
        }

        @Override
        public void onFinished(final int freedMem) {
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    showResult(freedMem);
                }
            }, startTime + ANIM_MIN_TIME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        animationView = new CleanAnimationView(this);
        root.addView(animationView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        animationView.startAnim();
        startTime = SystemClock.uptimeMillis();

        helper = new ProcessClearHelper(getApplicationContext());
        helper.setCallback(scanCallback, clearCallback);
        helper.scan();
    }

    private void showResult(int freedMem) {
        animationView.setVisibility(View.GONE);
        // The result panel sits at the bottom of the screen.
        root.setGravity(Gravity.BOTTOM);
        CleanResultWindow resultWindow = new CleanResultWindow(this, true, root);
        resultWindow.setClearSize(FormatUtils.formatTrashSize(freedMem * 1024L));
        resultWindow.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        helper.destroy();
    }
}
