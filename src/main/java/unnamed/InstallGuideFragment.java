/*
 * Shows an install guide screen that animates its pieces in a fixed chain, and shows a progress
 * button while a background installer runs, swapping it for the enter button when the installer
 * stops. onCreateView builds the two bar strips and starts installer polling, and setup() replays
 * the entrance animation from a blank screen. Each animation step checks a token stored as the
 * root view's tag and quits when the tag no longer matches, so calling setup() again or destroying
 * the view stops an old chain. Polling runs on a Handler whose callbacks are cleared in
 * onDestroyView. Tapping the enter button records the guide as shown and passes control to the
 * hosting activity.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.magic.splash.AppEnterActivity;
import com.qihoo.magic.ui.progressroundbutton.AnimDownloadProgressButton;
import com.qihoo.msdocker.MSDocker;

import info.cloneapp.belvatia.arm64.R;

public class InstallGuideFragment extends ContentFragment implements View.OnClickListener {

    private View rootView;
    private ViewGroup topBars, bottomBars;
    private Button enterButton;
    /**
     * Four from/to pairs played in order on the t0 view, each for 200 ms: grow to 2x, shrink to
     * 0.8, grow to 1.5, settle at 1.0, so the bounce takes 800 ms and ends at normal size.
     */
    private static final float[][] scaleRanges = new float[][]{
            new float[]{0.0f, 2.0f}, new float[]{2.0f, 0.8f}, new float[]{0.8f, 1.5f}, new float[]{1.5f, 1.0f}
    };
    AnimDownloadProgressButton progressButton;
    private Handler handler;
    /**
     * Number of poll runs since polling last started; reset to 0 each time checkInstallerStatus
     * starts polling, and compared against 50.
     */
    private int pollCount = 0;
    /**
     * The single poll task, kept so it can be removed before each reschedule, leaving at most one
     * queued copy.
     */
    private Runnable progressRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.eh, container, false);
        topBars = (ViewGroup) rootView.findViewById(R.id.sx);
        bottomBars = (ViewGroup) rootView.findViewById(R.id.sz);
        enterButton = (Button) rootView.findViewById(R.id.t1);
        handler = new Handler();

        // Eight highlighted bars on top and 25 plain bars below; revealTopBars and
        // revealBottomBars hard-code these same counts, so changing one count means changing the
        // other.
        for (int i = 0; i < 8; i++) {
            topBars.addView(createBar(true));
        }
        for (int i = 0; i < 25; i++) {
            bottomBars.addView(createBar(false));
        }

        rootView.findViewById(R.id.t1).setOnClickListener(this);
        final TextView descriptionText = (TextView)rootView.findViewById(R.id.so);
        TextAutoSizer.fitTextToWidth(descriptionText,
                ChannelManager.getChannel(getActivity()),
                descriptionText.getText().toString());
        // Polling starts once per view creation and does not depend on setup().
        checkInstallerStatus();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The new tag object is held by no step, so every pending animation step fails its token
        // check; removeCallbacksAndMessages(null) then drops any queued poll. Runnables posted on
        // rootView or on the bar groups are not on this Handler, so only the token stops them.
        rootView.setTag(R.id.e, new Object());
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void setup() {
        // setup can be called before onCreateView or after the fragment has left; with no root
        // view there is nothing to animate.
        if (rootView == null || !isAdded() || isDetached()) {
            return;
        }
        // The new token is stored before hideView cancels old animations, so any end callback
        // fired by a cancelled step compares against this token and stops instead of continuing
        // the old chain.
        final Object token = new Object();
        rootView.setTag(R.id.e, token);

        // The four animated views and all bars start invisible so the chain replays from a blank
        // screen.
        hideView(R.id.sn);
        hideView(R.id.sw);
        hideView(R.id.sy);
        hideView(R.id.t0);

        for (int i = 0; i < topBars.getChildCount(); i++) {
            topBars.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < bottomBars.getChildCount(); i++) {
            bottomBars.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        // Timing: step one 200 ms, step two 400 ms, then the bars and the bounce run; the bars
        // finish 400 ms later, the bounce starts after a 400 ms delay and lasts 800 ms, about 1.8
        // s in all.
        animateStepOne(token);
    }

    private void animateStepOne(final Object token) {
        // Reference comparison: a step proceeds only when it was started under the token currently
        // on the root view.
        if (token != rootView.getTag(R.id.e)) {
            return;
        }
        final View view = rootView.findViewById(R.id.sn);
        view.startAnimation(createScaleAnimation(0.0f, 1.0f, 200, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible as the grow begins, so it is never seen at full size
                // before scaling starts.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateStepTwo(token);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
    }

    private void animateStepTwo(final Object token) {
        if (token != rootView.getTag(R.id.e)) {
            return;
        }
        final View view = rootView.findViewById(R.id.sw);
        view.startAnimation(createScaleAnimation(0.0f, 1.0f, 400, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both strips reveal over 400 ms while the bounce waits the same 400 ms, so the
                // bounce begins as the bars finish.
                revealTopBars(0, 400, token);
                revealBottomBars(0, 400, token);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scaleStepViews(0, token);
                    }
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }));
    }

    private void revealTopBars(final int index, final long duration, final Object token) {
        if (token != rootView.getTag(R.id.e)) {
            return;
        }
        if (index < 8) {
            // Children are revealed from last to first: index 0 shows child 7 and index 7 shows
            // child 0. Each step waits duration / 8, 50 ms for 400, so the eight bars take about
            // 400 ms.
            topBars.getChildAt(8 - index - 1).setVisibility(View.VISIBLE);
            topBars.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        revealTopBars(index + 1, duration, token);
                                    }
                                },
                    (duration / 8));
        }
    }

    private void revealBottomBars(final int index, final long duration, final Object token) {
        if (token != rootView.getTag(R.id.e)) {
            return;
        }
        if (index < 25) {
            // Same last-to-first order for 25 bars; 400 / 25 gives 16 ms per bar, so this strip
            // also finishes in about 400 ms.
            bottomBars.getChildAt(25 - index - 1).setVisibility(View.VISIBLE);
            bottomBars.postDelayed(new Runnable() {
                                       @Override
                                       public void run() {
                                           revealBottomBars(index + 1, duration, token);
                                       }
                                   },
                    (duration / 25));
        }
    }

    private void scaleStepViews(final int index, final Object token) {
        if (token != rootView.getTag(R.id.e)) {
            return;
        }
        // Each animation's end starts the next index, and index 4 ends the chain.
        if (index < scaleRanges.length) {
            final View view1 = rootView.findViewById(R.id.sy);
            final View view2 = rootView.findViewById(R.id.t0);
            view2.startAnimation(createScaleAnimation(scaleRanges[index][0], scaleRanges[index][1], 200, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Both views appear only at the start of the first pair; sy is only shown,
                    // never scaled, while t0 plays every pair.
                    if (index == 0) {
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scaleStepViews(index + 1, token);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
        }
    }

    @NonNull
    private static ScaleAnimation createScaleAnimation(float from, float to, long duration, @Nullable Animation.AnimationListener listener) {
        // The same factor is used on both axes and the pivot is at half the view's own width and
        // height, so the view scales about its centre; the listener may be null.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        return animation;
    }

    @NonNull
    private ImageView createBar(boolean isHighlighted) {
        FragmentActivity context = getActivity();
        final ImageView bar = new ImageView(context);
        // A 13 x 4 dp bar with 1.5 dp above and below, converted to pixels for the current screen;
        // the context comes from getActivity(), so the fragment must be attached.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 13f), DisplayUtils.dpToPx(context, 4f));
        lp.setMargins(0, DisplayUtils.dpToPx(context, 1.5f), 0, DisplayUtils.dpToPx(context, 1.5f));
        // true picks drawable ly for the top bars, false picks lw for the bottom bars.
        bar.setImageResource(isHighlighted ? R.drawable.ly : R.drawable.lw);
        bar.setLayoutParams(lp);
        bar.setVisibility(View.INVISIBLE);
        return bar;
    }

    private void hideView(int id) {
        final View view = rootView.findViewById(id);
        if (view != null) {
            // Cancelling the running animation stops a half-finished scale; the null checks let
            // this run on ids missing from the layout.
            final Animation animation = view.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.t1) {
            // Stores the plan choice as true and writes the guide version, so isGuideVersionUnset
            // and shouldShowGuide return false afterwards; the cast requires the host activity to
            // be an AppEnterActivity.
            GuideUtils.markGuideShown(true);
            ((AppEnterActivity) getActivity()).goToGuide();
        }
    }

    private void checkInstallerStatus(){
        progressButton = (AnimDownloadProgressButton) rootView.findViewById(R.id.t2);
        // One immediate check decides the first UI: not working shows the enter button at once,
        // working starts polling.
        boolean isWorking = MSDocker.pluginManager().isInstallerWorking();

        // Drops a poll queued by an earlier call so two polling loops never run together.
        if(progressRunnable != null){
            handler.removeCallbacks(progressRunnable);
        }
        if(!isWorking) {
            progressButton.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
        }else{
            pollCount = 0;
            progressButton.setState(1);
            // Progress is bumped by 10 before the first poll runs.
            progressButton.setProgressText("", progressButton.getProgress() + 10);
            // Polls the installer state and advances the progress until it finishes or polling gives up
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        final boolean isWorking = MSDocker.pluginManager().isInstallerWorking();
                        // pollCount rises before the test, so at most 49 runs can advance progress
                        // and the 50th always takes the finishing branch even if the installer is
                        // still working, roughly 49 s of polling.
                        pollCount ++;
                        if(isWorking && pollCount < 50){
                            float progress = progressButton.getProgress();
                            // The step shrinks near the end: below 70 adds 10, 70 to below 90 adds
                            // 4, 90 to below 95 adds 2, 95 and up only waits. For example, from
                            // 10: 20, 30 up to 70, then 74, 78, 82, 86, 90, then 92, 94, 96, where
                            // it holds until polling ends.
                            if (progress >= 95){
                                handler.removeCallbacks(progressRunnable);
                                handler.postDelayed(progressRunnable, 1000);
                            }else if(progress >= 90)
                            {
                                progressButton.setProgressText("", progressButton.getProgress() + 2);

                                    handler.removeCallbacks(progressRunnable);
                                    handler.postDelayed(progressRunnable, 1000);

                            }else if(progress >= 70){
                               progressButton.setProgressText("", progressButton.getProgress() + 4);
                               handler.removeCallbacks(progressRunnable);
                               handler.postDelayed(progressRunnable, 1000);
                           }else{
                                progressButton.setProgressText("", progressButton.getProgress() + 10);
                                handler.removeCallbacks(progressRunnable);
                                handler.postDelayed(progressRunnable, 1000);
                            }
                        } else{
                            // Finishing branch: jumps to 99, does not reschedule, and flips to the
                            // enter button 800 ms later.
                            progressButton.setProgressText("", 99);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flipViews(progressButton, enterButton, 1000);
                                }
                            }, 800);
                        }
                    }catch (Exception e){
                        // The exception is printed and nothing is rescheduled, so polling stops at
                        // this run.
                        e.printStackTrace();
                    }
                }
            };
            // The first poll runs after 100 ms; each later poll is queued 1000 ms after the
            // previous one.
            handler.postDelayed(progressRunnable, 100);

        }
    }


    public static void flipViews(final View vFront, final View vBack, final long duration) {

        // The front turns edge-on, 0 to 90 degrees around the X axis, over duration; then the back
        // swings from -90 to 0 with an overshoot, so the swap takes two durations, 2000 ms when
        // called from polling.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(vFront, "rotationX", 0, 90);
        final ObjectAnimator alterAnimator = ObjectAnimator.ofFloat(vBack, "rotationX", -90, 0);
        alterAnimator.setInterpolator(new OvershootInterpolator(2.0f));
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The front is hidden before the back starts turning, so only one face shows at a
                // time.
                vFront.setVisibility(View.GONE);
                alterAnimator.setDuration(duration).start();
                vBack.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.setDuration(duration).start();
    }
}
