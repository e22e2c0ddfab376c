/*
 * Plays a two-stage entrance on a view. It starts flipped half a turn around the Y axis and turns
 * back to face forward, then its end callback queues a pendulum swing about the view's top center.
 * The first stage is a property animation lasting 500 ms after a 100 ms delay. The second is a
 * view animation set built entirely inside that callback, so it only begins once the flip
 * finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;

public class IconShakeAnimator {

    public static void playShake(final View view) {
        view.setRotationY(180);

        AnimatorSet rotationXAnimatorSet = new AnimatorSet();

        ObjectAnimator rotationX0 = ObjectAnimator.ofFloat(view,
                View.ROTATION_Y, 0);

        rotationXAnimatorSet.playSequentially(rotationX0);

        rotationXAnimatorSet.setDuration(500);
        rotationXAnimatorSet.setStartDelay(100);

        rotationXAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Blocks the thread delivering this callback for 250 ms before the swing set is
                // built.
                SystemClock.sleep(250);

                final int duraion = 200;

                // Passing false lets each child keep its own accelerate or decelerate interpolator
                // instead of sharing one.
                AnimationSet animationSet = new AnimationSet(false);

                // A pivot of 0.5, 0 relative to the view is the middle of its top edge, so each
                // rotation swings the view from there. This first one runs from 200 ms to 400 ms.
                RotateAnimation rotateToZero = new RotateAnimation(-60, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0f);
                rotateToZero.setDuration(200);
                rotateToZero.setInterpolator(new AccelerateInterpolator());
                rotateToZero.setStartOffset(duraion);

                animationSet.addAnimation(rotateToZero);

                // Swings are laid out back to back from 400 ms. Each of the four passes adds two
                // 200 ms rotations, so the last ends at 2000 ms.
                int currentTime = duraion * 2;

                // damped swing: each swing is smaller than the previous one
                for (int i = 0; i < 4; i++) {
                    // The angle is 45 divided by 1.5 to the power i, giving 45, 30, 20 and about
                    // 13.3 degrees, with the direction flipping on each pass.
                    RotateAnimation animation1 = new RotateAnimation(0f,
                            (float) ((i % 2 == 0 ? 1 : -1) * (45 / Math.pow(1.5,
                                    i))),
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0f);
                    animation1.setDuration(200);
                    animation1.setInterpolator(new DecelerateInterpolator());
                    animation1.setStartOffset(currentTime);

                    animationSet.addAnimation(animation1);

                    currentTime += 200;

                    RotateAnimation animation2 = new RotateAnimation(
                            0f,
                            (float) ((i % 2 == 0 ? -1 : 1) * (45 / Math.pow(1.5, i))),
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0f);
                    animation2.setDuration(200);
                    animation2.setInterpolator(new AccelerateInterpolator());
                    animation2.setStartOffset(currentTime);

                    animationSet.addAnimation(animation2);

                    currentTime += 200;
                }

                view.startAnimation(animationSet);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        rotationXAnimatorSet.start();
    }
}
