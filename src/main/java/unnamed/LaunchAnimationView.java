/*
 * Shows a launch sequence for one app. bindApplication fills in the app's label and icon, and
 * startLaunchAnimation loops a pair of icon animations, adding a small bounce each round, as long
 * as waitingForLaunch or animationLocked is set. Once the wait is cleared by clearWaiting or by
 * the 30 s timeout, the icons hide and a chain of stages runs, each started from the previous
 * one's callback: the central view scales to the screen diagonal while fading, the panel height
 * grows to the full display, the content panel hides, an exit animation plays, and this view hides
 * itself. The optional listener hears onAnimationStart when the loop begins and onAnimationEnd
 * when the chain finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.magic.DockerApplication;

import info.cloneapp.belvatia.arm64.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class LaunchAnimationView extends FrameLayout {
    private Animation leftAnimation;
    private Animation rightAnimation;
    private View leftIcon;
    private View rightIcon;
    private View scaleTarget;
    private ViewGroup expandPanel;
    private ViewGroup contentPanel;

    /**
     * Shared between the icon loop, which reads it at the end of each round, and the timeout
     * runnable and clearWaiting, which reset it.
     */
    private final AtomicBoolean waitingForLaunch = new AtomicBoolean(false);
    private  boolean animationLocked = false;
    private String launchPackageName;
    private int launchUserId;
    /**
     * Bound to the main looper so the timeout runnable runs on the UI thread whichever thread
     * calls startLaunchAnimation.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Animation.AnimationListener animationListener;
    /**
     * Starts true and becomes false on detach; nothing in this class sets it back.
     */
    private boolean attached = true;

    public LaunchAnimationView(Context context) {
        this(context, null);
    }

    public LaunchAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LaunchAnimationView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout, so the findViewById lookups below search its
        // children.
        inflate(getContext(), R.layout.d6, this);

        leftAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ab);
        rightAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ac);

        leftIcon = findViewById(R.id.ph);
        rightIcon = findViewById(R.id.pi);
        scaleTarget = findViewById(R.id.pg);
        expandPanel = (ViewGroup) findViewById(R.id.pj);
        contentPanel = (ViewGroup) findViewById(R.id.pf);

        ViewStyler.styleContainer(getContext(), contentPanel);

        ImageView ivAppSuperscript = (ImageView) findViewById(R.id.p7);
        ViewStyler.setImage(getContext(), ivAppSuperscript, R.drawable.main_grid_item_pkg_icon_superscript);
    }

    /**
     * The ApplicationInfo lookup throws NameNotFoundException for a package that is not installed,
     * and it does so before any view or stored field is touched.
     */
    public void bindApplication(final String pkg, int userId) throws PackageManager.NameNotFoundException {
        TextView mTvAppName = (TextView) findViewById(R.id.pk);
        ImageView mIvAppIcon = (ImageView) findViewById(R.id.ik);

        ApplicationInfo applicationInfo = DockerApplication.getAppContext().getPackageManager().getApplicationInfo(pkg, 0);
        Drawable drawable = getContext().getPackageManager().getApplicationIcon(applicationInfo);
        CharSequence label = getContext().getPackageManager().getApplicationLabel(applicationInfo);

        mTvAppName.setText(label);
        mIvAppIcon.setImageDrawable(drawable);

        mTvAppName.setText(label);
        mIvAppIcon.setImageDrawable(drawable);

        // Kept so callers can ask through getLaunchPackageName which package this view is
        // launching.
        this.launchPackageName = pkg;
        this.launchUserId = userId;
    }

    public String getLaunchPackageName() {
        return launchPackageName;
    }

    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void startLaunchAnimation() {
        waitingForLaunch.set(true);
        // Removing every pending message first drops a timeout left by an earlier start, so only
        // the newest 30 s timer can clear the flag.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitingForLaunch.set(false);
            }
        }, 30000);
        if (animationListener != null) {
            // The listener gets null rather than an Animation, since the sequence is made of
            // several animations, so implementations must not use the argument.
            animationListener.onAnimationStart(null);
        }
        playIconAnimations();
    }

    public void clearWaiting() {
        waitingForLaunch.set(false);
    }

    private void playIconAnimations() {

        // Only the left animation drives the loop; the right one starts alongside it. The listener
        // is replaced on each round, since this method calls itself.
        leftAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                leftIcon.setVisibility(VISIBLE);
                rightIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each round ends here. While waiting, a bounce plays and the icons restart;
                // otherwise they hide and the expand stage begins. Because the check runs only at
                // round end, clearing the flag takes effect when the current round completes.
                if (waitingForLaunch.get() || animationLocked) {
                    playBounceAnimation();
                    playIconAnimations();
                } else {
                    leftIcon.setVisibility(GONE);
                    rightIcon.setVisibility(GONE);
                    playExpandAnimation();
                }
            }
        });

        leftIcon.startAnimation(leftAnimation);
        rightIcon.startAnimation(rightAnimation);
    }

    /**
     * Grows the target by 6 dp in each dimension about its center with a bouncing ease over 300
     * ms. Without fillAfter the view returns to its normal size when the bounce ends. If dpToPx
     * gives 12 px for a 100 px wide view, fx is 112 / 100 = 1.12.
     */
    private void playBounceAnimation() {

        int w = scaleTarget.getWidth();
        int h = scaleTarget.getHeight();

        int maxw = w + ViewUtils.dpToPx(getContext(), 6);
        int maxh = h + ViewUtils.dpToPx(getContext(), 6);

        float fx = (float) maxw / w;
        float fy = (float) maxh / h;

        Animation scale = new ScaleAnimation(1f, fx, 1f, fy,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale.setInterpolator(new BounceInterpolator());
        scale.setDuration(300);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        scaleTarget.startAnimation(scale);
    }

    private void playExpandAnimation() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        int w = scaleTarget.getWidth();
        int h = scaleTarget.getHeight();

        // screen diagonal, so the scaled view covers the whole screen
        float maxScreen = (float) Math.sqrt(dm.widthPixels * dm.widthPixels
                + dm.heightPixels * dm.heightPixels);

        // Example: on a 1080 by 1920 display the diagonal is about 2203 px, so a 200 px wide
        // target gets an fx of about 11, scaling about its center.
        float fx = maxScreen / w;
        float fy = maxScreen / h;

        Animation scale = new ScaleAnimation(1f, fx, 1f, fy,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        Animation alpha = new AlphaAnimation(1f, 0f);

        // True makes the children share the set's interpolator, and the 500 ms duration set on the
        // set applies to both the scale and the fade.
        final AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);

        animationSet.setDuration(500);

        // Has the same id as scaleTarget, so this is the same view the bounce and the size reads
        // used.
        final View target = findViewById(R.id.pg);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Schedules the panel stage halfway through, 250 ms in, so the height growth
                // overlaps the end of the zoom and fade.
                LaunchAnimationView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collapsePanel();
                    }
                }, animationSet.getDuration() / 2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view would snap back to full size and opacity when the set
                // ends. Hiding it keeps it from reappearing.
                target.setVisibility(GONE);
            }

        });

        target.startAnimation(animationSet);
    }

    /**
     * Animates the expand panel's layout height from its current height to the display height over
     * 1000 ms. Each frame writes the value into its layout params and requests layout.
     */
    private void collapsePanel() {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        ValueAnimator collapesAnimation = ValueAnimator.ofInt(
                expandPanel.getHeight(), dm.heightPixels);

        collapesAnimation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        expandPanel.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        expandPanel.requestLayout();

                    }

                });

        final DisplayMetrics _dm = dm;
        collapesAnimation.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the final height directly so the panel ends at exactly the display height.
                // It then hides the content panel before the exit stage.
                expandPanel.getLayoutParams().height = _dm.heightPixels;
                contentPanel.setVisibility(GONE);
                invalidate();

                playPanelExit();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        collapesAnimation.setDuration(1000);

        collapesAnimation.start();
    }

    private void playPanelExit() {

        Animation exitAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.v);

        // setAnimation attaches the animation without starting it. start() then marks it to begin
        // at the next frame the panel draws, and its end triggers finishAnimation.
        expandPanel.setAnimation(exitAnimation);

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finishAnimation();
            }
        });

        exitAnimation.start();
    }

    private void finishAnimation() {
        // Hides the whole view before telling the listener, which again receives null.
        setVisibility(GONE);
        if (animationListener != null) {
            animationListener.onAnimationEnd(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public boolean isAttached() {
        return attached;
    }
}
