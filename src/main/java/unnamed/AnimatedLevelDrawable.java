/*
 * Animates a Drawable's level from its current value to a target over a set duration, reposting
 * itself as a Runnable on a main-looper Handler once per frame. animateTo records the start and
 * target levels, resets the timer and calls run. run reads progress from the timer, passes it
 * through the optional Interpolator, derives a level and calls setLevel; onLevelChange then
 * notifies the listener and invalidates. When progress reaches 1 the exact target level is set and
 * onFinished fires. start instead runs an endless invalidate loop until cancel, for subclasses
 * whose drawing changes on its own each frame.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Interpolator;

abstract public class AnimatedLevelDrawable extends Drawable implements Runnable {

    /**
     * Holds the timing settings shared by both timers (duration and frameDelay in milliseconds);
     * subclasses decide how progress advances between frames.
     */
    abstract static class AnimTimer {

        Handler handler;
        long duration;
        long frameDelay;
        Interpolator interpolator;

        AnimTimer() {
            duration = 2000;
            frameDelay = 16;
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Schedules runner one frameDelay after now on the main looper; the drawable argument is
         * not used here.
         */
        public void postFrame(Drawable drawable, Runnable runner) {
            handler.postAtTime(runner, SystemClock.uptimeMillis() + frameDelay);
        }

        public abstract float getProgress();

        public abstract void reset();

        /**
         * Clamps progress to at most 1 before interpolating, so a timer that overshoots never
         * feeds more than 1 to the interpolator; without an interpolator progress passes through
         * linearly.
         */
        float interpolate(float progress) {
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            return interpolator != null ? interpolator.getInterpolation(progress) : progress;
        }

    }

    /**
     * Update progress on each frame by a fixed frame delay.
     */
    static class FrameTimer extends AnimTimer {

        private long elapsed = 0;

        private FrameTimer() {
            super();
        }

        /**
         * Counts frames rather than wall time: each call returns elapsed/duration and then adds
         * one frameDelay. With 2000 ms and 16 ms frames the animation ends after 126 calls,
         * however late the frames run. A zero duration gives 1 at once.
         */
        @Override
        public float getProgress() {
            float progress = 1.0f;
            if (duration != 0) {
                progress = (elapsed * 1.0f / duration);
                if (progress < 1.0f) {
                    elapsed += frameDelay;
                }
            }
            return progress;
        }

        @Override
        public void reset() {
            elapsed = 0;
        }
    }

    /**
     * Progress follows uptimeMillis since the first getProgress call after reset, so late frames
     * skip ahead but the total length stays the duration.
     */
    static class ClockTimer extends AnimTimer {

        private long startTime = -1;

        private ClockTimer() {
            super();
        }

        @Override
        public float getProgress() {
            float progress = 1.0f;
            if (duration != 0) {
                long now = SystemClock.uptimeMillis();
                // -1 marks "not started"; the first frame fixes the start time, so that frame's
                // progress is 0.
                if (startTime == -1) {
                    startTime = now;
                }
                progress = (now - startTime) * 1.0f / duration;
            }
            return progress;
        }

        @Override
        public void reset() {
            startTime = -1;
        }
    }

    public static interface LevelListener {
        public void onFinished();

        public void onLevelChanged(int level);
    }

    private LevelListener listener;
    private int startLevel, targetLevel;
    private boolean started = false, cancelled = false;

    private final AnimTimer timer;
    private final int mode;

    /**
     * Defaults to mode 1, which falls to zero and then rises, and timerType 1, the frame-counting
     * timer; any other timerType selects the clock timer.
     */
    public AnimatedLevelDrawable() {
        this(1, 1);
    }

    public AnimatedLevelDrawable(int mode, int timerType) {
        this.mode = mode;
        this.timer = timerType == 1 ? new FrameTimer() : new ClockTimer();
    }

    public void setDuration(long millis) {
        timer.duration = millis;
    }

    public void setInterpolator(Interpolator interpolator) {
        timer.interpolator = interpolator;
    }

    public void setLevelListener(LevelListener listener) {
        this.listener = listener;
    }

    /**
     * After this, run stops reposting and activeListener returns null, so no further callbacks
     * reach the listener.
     */
    public void cancel() {
        cancelled = true;
        unscheduleSelf(this);
        listener = null;
    }

    /**
     * Called by Drawable.setLevel only when the level actually changes; returning true reports
     * that the drawable's appearance changed.
     */
    @Override
    protected boolean onLevelChange(int currentLevel) {
        LevelListener listener = activeListener();
        if (listener != null) {
            listener.onLevelChanged(currentLevel);
        }
        invalidateSelf();
        return true;
    }

    /**
     * percentage is clamped to 0..100 and multiplied by 100, so 37.5 becomes level 3750 on
     * Drawable's 0..10000 scale. In mode 0 a target equal to the current level finishes at once;
     * any other mode always animates.
     */
    public void animateTo(float percentage) {
        if (percentage < 0) {
            percentage = 0;
        } else if (percentage > 100) {
            percentage = 100;
        }
        startLevel = getLevel();
        targetLevel = (int) (percentage * 100);
        if (mode == 0 && startLevel == targetLevel) {
            notifyFinished();
        } else {
            timer.reset();
            onAnimationStart();
            run();
        }
    }

    /**
     * Starts the endless redraw loop; the level is not touched and the timer is never consulted
     * while started is set.
     */
    public void start() {
        started  = true;
        timer.reset();
        run();
    }

    // Override to initialize animation
    protected void onAnimationStart() {
    }

    private void notifyFinished() {
        LevelListener listener = activeListener();
        if (listener != null) {
            listener.onFinished();
        }
    }

    private LevelListener activeListener() {
        return cancelled || listener == null ? null : listener;
    }

    @Override
    public void run() {
        // Once started, keep redrawing on every frame until cancelled.
        if (started && !cancelled) {
            invalidateSelf();
            timer.postFrame(this, this);
            return;
        }

        // Reached only for level animations. Each call advances a FrameTimer by one frame, so run
        // must be called exactly once per frame.
        float progress = timer.getProgress();
        if (progress >= 1.0f) {
            // The animation is finished
            setLevel(targetLevel);
            notifyFinished();
            return;
        }

        float ratio = timer.interpolate(progress);
        int currentLevel = -1;
        if (mode == 1) {
            // The level first falls from the start level to zero, then rises to the target level.
            float fft = startLevel * 1.0f / (targetLevel + startLevel);
            if (ratio < fft) {
                ratio = 1.0f - ratio / fft;
                currentLevel = (int) (startLevel * ratio);
            } else {
                currentLevel = (int) ((ratio - fft) * targetLevel / (1.0f - fft));
            }
        } else {
            // Linear blend: from 2000 to 8000 at ratio 0.5 gives 5000.
            currentLevel = (int) (startLevel + (targetLevel - startLevel) * ratio);
        }
        setLevel(currentLevel);

        // The finished frame returned earlier without reposting; here only cancel ends the loop.
        if (!cancelled) {
            timer.postFrame(this, this);
        }
    }
}
