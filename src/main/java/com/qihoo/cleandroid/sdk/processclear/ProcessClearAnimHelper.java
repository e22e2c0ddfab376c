/*
 * Builds rows for up to seven selected apps into a container and slides them out to the left one
 * after another, 300 ms apart. When the last row's slide ends, it reports through AnimCallback.
 * initCleanAnimLayout must run before startAnim, since the step task reads the container and the
 * rows it filled.
 */
package com.qihoo.cleandroid.sdk.processclear;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.qihoo.cleandroid.sdk.i.processclear.AppPackageInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;

import java.util.List;

import unnamed.CheckBoxTextRow;

public class ProcessClearAnimHelper {

    private LinearLayout container;

    private LinearLayout.LayoutParams itemParams;

    private Context context;

    private int animIndex;

    private AnimCallback animCallback;

    public void initCleanAnimLayout(Context context, LinearLayout container,
            List<AppPackageInfo> selectedList) {
        this.context = context;
        this.container = container;

        container.removeAllViews();
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        PackageManager pm = context.getPackageManager();
        // Stops once seven rows exist; addAppItem always returns true, so only the child count
        // decides. For example, ten selected apps give seven rows.
        for (AppPackageInfo info : selectedList) {
            boolean added = addAppItem(info, pm);
            if (added && container.getChildCount() >= 7) {
                break;
            }
        }
    }

    private boolean addAppItem(AppPackageInfo info, PackageManager pm) {
        CheckBoxTextRow row = new CheckBoxTextRow(context);
        row.setImageDrawable(SystemUtils.getAppIcon(info.packageName, pm));
        if (info.appName == null) {
            info.appName = SystemUtils.getAppName(info.packageName, pm);
        }
        row.setText(info.appName);
        final boolean isChecked = (info.bundle != null) ? info.bundle
                .getBoolean("ui_select") : false;
        row.setChecked(isChecked);
        // usedMemory is multiplied by 1024 before formatting, as in the activity's list.
        row.setRightText(FormatUtils.formatTrashSize(info.usedMemory * 1024));
        container.addView(row, itemParams);
        return true;
    }

    public void startAnim(AnimCallback animCallback) {
        this.animCallback = animCallback;
        container.post(stepRunnable);
    }

    /**
     * Starts the slide for row animIndex and reposts itself every 300 ms until every row, at most
     * seven, has started. With no rows nothing runs and animEnd is not called.
     */
    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            if (animIndex < 7 && animIndex < container.getChildCount()) {
                animateItem(animIndex);
                animIndex++;
                container.postDelayed(stepRunnable, 300);
            }
        }
    };

    private void animateItem(int index) {
        // Moves the row from its place to one full row width to the left; fillAfter keeps it there
        // after the 300 ms run.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        View view = container.getChildAt(index);
        animation.setInterpolator(new AccelerateInterpolator(2));
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);

        // Only the last row gets a listener, so animEnd fires once, when the final slide ends. By
        // then the earlier slides have finished, since each started 300 ms before the next and
        // lasts 300 ms.
        if (index == container.getChildCount() - 1) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animCallback != null) {
                        animCallback.animEnd();
                    }
                }
            });
        }
    }

    public static interface AnimCallback {
        public void animEnd();
    }
}
