/*
 * Drives a rating guide built on an existing view. The constructor looks up the child views and
 * wires the shared click listener to the finger image and the guide button. It logs which showing
 * this is from the saved "favor_state" and posts a delayed slide of the animated image. The left
 * and right listeners are attached only when that slide ends, so setLeftClickListener and
 * setRightClickListener must be called before then.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import info.cloneapp.belvatia.arm64.R;

/**
 * 好评引导
 */
public class FavorGuideController {
    private static final String TAG = FavorGuideController.class.getSimpleName();

    View view;
    View leftButtonView;
    View rightButtonView;
    Button guideButton;
    ImageView fingerImage;
    ImageView bubbleImage;
    ImageView arrowImage;
    ImageView animTarget;

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    int favorState;

    public FavorGuideController(View view, View.OnClickListener clickListener){
        this.view = view;
        fingerImage = (ImageView)this.view.findViewById(R.id.eq);
        fingerImage.setOnClickListener(clickListener);
        arrowImage = (ImageView)this.view.findViewById(R.id.es);
        guideButton = (Button)this.view.findViewById(R.id.ex);
        guideButton.setOnClickListener(clickListener);
        animTarget = (ImageView)this.view.findViewById(R.id.ew);
        bubbleImage = (ImageView)this.view.findViewById(R.id.et);
        leftButtonView = this.view.findViewById(R.id.eu);
        rightButtonView = this.view.findViewById(R.id.ev);

        // Posted on the main looper, so the slide starts on the UI thread about one second after
        // construction, whichever thread built the controller.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation;
                // Moves 50 pixels left and 50 up over 200 ms; fill-after is not set, so the view
                // snaps back when the animation ends.
                animation = new TranslateAnimation(0.0f, -50.0f,
                        0.0f, -50.0f);
                animation.setDuration(200);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bubbleImage.setImageResource(R.drawable.k4);
                        // The listener fields are read here, at animation end, and not when the
                        // setters run; a listener set after this point is never attached.
                        leftButtonView.setOnClickListener(leftClickListener);
                        rightButtonView.setOnClickListener(rightClickListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animTarget.startAnimation(animation);
            }
        }, 1000);

        favorState = PrefsHelper.getPrefs(null).getInt("favor_state", 0);
        // State 0 logs the first showing and 1 logs the second; any other value logs nothing.
        if(favorState == 0){
            EventStats.logSource("favorable_show_guide_dialog_first");
        }else if(favorState == 1){
            EventStats.logSource("favorable_show_guide_dialog_second");
        }

    }

    public void setLeftClickListener(View.OnClickListener listener){
        leftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener){
        rightClickListener = listener;
    }

    public void dismiss() {
    }
}
