/*
 * Sweeps a separate view horizontally across this text view in an endless one-second loop. The
 * sweep starts when the window becomes visible and stops when it becomes invisible or the view is
 * detached. setFlashView must be called before the window turns visible, or nothing starts.
 * mAnimator doubles as the running flag: null means no sweep exists, so both stop paths reset it
 * to let the next visible event start a fresh one.
 */
package com.belvatia.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FlashTextView extends TextView {

    private static final String TAG = FlashTextView.class.getSimpleName();

    /**
     * Non-null from the posted start until a stop path ends it; checked before starting so only
     * one animator exists.
     */
    private ObjectAnimator mAnimator;

    private View mFlashView;

    public FlashTextView(Context context) {
        super(context);
    }

    public FlashTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFlashView(View flashView) {
        mFlashView = flashView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.end();
            mAnimator = null;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == TextView.VISIBLE) {
            if (mAnimator == null && mFlashView != null) {
                startFlashAnimation();
            }
        } else if (visibility == TextView.INVISIBLE) {
            // Visibility values other than VISIBLE and INVISIBLE leave the animator as it is.
            if (mAnimator != null && mAnimator.isStarted()) {
                mAnimator.end();
                mAnimator = null;
            }
        }
    }

    private void startFlashAnimation() {

        // Posting defers creation until after layout, so both getWidth calls return measured
        // widths instead of 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Two visible events can each queue a runnable before either runs; the second one
                // returns here. The sweep runs from -flashWidth to this view's width: a 40px flash
                // view over a 200px text view moves from fully hidden on the left to the right
                // edge.
                if (mAnimator != null) {
                    return;
                }
                //根据每个view的宽度决定移动像素得位移

                mAnimator = ObjectAnimator.ofFloat(mFlashView, "translationX",
                        -mFlashView.getWidth(), getWidth());

                //属性设置
                mAnimator.setDuration(1000);
                mAnimator.setRepeatMode(ObjectAnimator.RESTART);
                mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                mAnimator.start();
            }
        });
    }

}
