/*
 * Shows a spinner drawable and, once app icons are loaded, a particle drawable, and chains the
 * spinner's animations into a sequence when the view is attached. The spinner first scales its
 * icon in; after that, each onFinished switches to rotate mode and animates toward 0 or 100,
 * alternating between them. Once the icon loader reports all work finished at the start of a fill,
 * that fill becomes a bounce, and the next onFinished calls the clean listener after 500 ms.
 * Detaching cancels the particle animation.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.AnimatedLevelDrawable.LevelListener;
import unnamed.SpinnerDrawable.AnimMode;

public class CleanAnimLayout extends RelativeLayout {

    public static interface OnCleanAnimListener {
        public void onCleanFinished();
    }

    private static final String TAG = CleanAnimLayout.class.getSimpleName();
    /**
     * Set when the bounce starts; the next onFinished then reports completion instead of starting
     * another cycle.
     */
    private boolean finishing;
    private SpinnerDrawable spinner;
    private DotsDrawable particleDrawable;
    private static WindowManager windowManager = null;
    private static CleanAnimLayout instance = null;
    private Context context;
    private ImageView particleView;
    private ImageView spinnerView;
    private OnCleanAnimListener cleanAnimListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * spinner and spinnerView must already be assigned before the view is attached. The listener
     * is set after animateTo, and the scale-in still reports through it because the animation
     * finishes on a later posted frame.
     */
    private void setupAnimation() {
        spinner.setMode(AnimMode.SCALE);
        spinner.setDuration(300);
        spinner.setLevel(0);
        spinner.animateTo(100);
        spinnerView.setImageDrawable(spinner);

        spinner.setLevelListener(new LevelListener() {

            @Override
            public void onLevelChanged(int level) {
            }

            @Override
            public void onFinished() {
                if (finishing) {
                    spinnerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanAnimListener != null) {
                                cleanAnimListener.onCleanFinished();
                            }
                        }
                    }, 500);
                } else {
                    // The level is read before the next animateTo. 0 means the last cycle drained,
                    // so the spinner fills again; otherwise it drains to 0.
                    int level = spinner.getLevel();
                    if (AppIconLoader2.getInstance().isLoaded()) {
                        if (!AppIconLoader2.getInstance().getIcons().isEmpty()) {
                            // The particle drawable is created only once, and only after the
                            // loader has a non-empty icon list.
                            if (particleDrawable == null) {
                                particleDrawable = new DotsDrawable(context);
                                particleView.setImageDrawable(particleDrawable);
                                particleDrawable.start();
                            }
                        }
                    }
                    spinner.setMode(AnimMode.ROTATE);
                    if (level == 0) {
                        spinner.animateTo(100);
                        // The fill has already started, but the timer reads duration and
                        // interpolator on every frame and draw reads the mode, so these changes
                        // turn this same 0-to-100 run into the bounce.
                        if (AppIconLoader2.getInstance().isLoaded()
                                && AppIconLoader2.getInstance()
                                .isAllFinished()) {
                            spinner.setDuration(600);
                            spinner.setInterpolator(new OvershootInterpolator());
                            spinner.setMode(AnimMode.BOUNCE);
                            particleView.setVisibility(View.GONE);
                            finishing = true;
                        }
                    } else {
                        spinner.animateTo(0);
                    }
                }
            }
        });
    }

    protected CleanAnimLayout() {
        super(null);
    }

    public static CleanAnimLayout getInstance() {
        return instance;
    }

    public void setLayoutSize(LayoutParams params) {
        setLayoutParams(params);
    }

    /**
     * Stops the particle drawable's frame loop so it no longer reposts after the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (particleDrawable != null) {
            particleDrawable.cancel();
        }
    }

    public void setCleanAnimListener(OnCleanAnimListener listener) {
        cleanAnimListener = listener;
    }
}
