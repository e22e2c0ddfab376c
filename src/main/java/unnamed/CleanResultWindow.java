/*
 * Shows a bottom-anchored panel with a cleaning summary and, if a native ad arrives, the ad with a
 * close button. Construction inflates the layout, builds WindowManager params, requests an ad with
 * id 23 and queues a timeout on a weakly held handler. With useLongDelay the panel dismisses
 * itself after 3200 ms unless an ad was shown; otherwise the ad request is cancelled after 2500 ms
 * and the panel stays. onAdShow clears these timers and displays the ad. dismiss removes the view
 * from the parent and finishes the hosting activity, and both the Back key and the close button
 * lead there.
 */
package unnamed;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.magic.view.ShimmerTextView;

import info.cloneapp.belvatia.arm64.R;

import java.lang.ref.WeakReference;

public class CleanResultWindow extends LinearLayout implements View.OnKeyListener, MultipleAdManager.AdResultCallback {
    /**
     * Set once an ad is displayed; the dismiss timeout checks it, and onAdShow ignores later ads.
     */
    public boolean adShown = false;

    private static final String TAG = CleanResultWindow.class.getSimpleName();
    private WindowManager.LayoutParams layoutParams;

    private final Activity activity;
    private TextView mainText;
    private ImageView closeButton;
    private FrameLayout adFrame;
    private ShimmerTextView shimmerText;
    private WeakHandler handler;
    /**
     * Static, so each new window overwrites the value seen by every instance; it is read only
     * during initViews.
     */
    private static boolean useLongDelay;
    private FrameLayout adContainer;
    private boolean hasAd = false;

    public CleanResultWindow(Activity activity, boolean useLongDelay, ViewGroup parent) {
        this(activity, null, useLongDelay, parent);
    }

    public CleanResultWindow(Activity activity, AttributeSet attrs, boolean useLongDelay, ViewGroup parent) {
        super(activity, attrs);
        this.useLongDelay = useLongDelay;
        this.activity = activity;
        this.parent = parent;
        initViews();
    }

    /**
     * Refers to the window through a WeakReference, so queued delayed messages do not hold it;
     * messages arriving after it is collected are dropped.
     */
    static class WeakHandler extends Handler {

        private final WeakReference<CleanResultWindow> windowRef;

        WeakHandler(WeakReference<CleanResultWindow> windowRef) {
            this.windowRef = windowRef;
        }

        @Override
        public void handleMessage(Message msg) {
            CleanResultWindow window = windowRef.get();
            if (window != null)
                switch (msg.what) {
                    // what 0 is the auto-dismiss timeout; what 1 cancels the pending ad request.
                    case 0:
                        if (!window.adShown) {
                            window.dismiss();
                        }
                        break;
                    case 1:
                        MultipleAdManager.cancelRequest(23);
                        break;
                }

        }
    }

    /**
     * Order matters here: the layout must be inflated before findViewById, and the handler must
     * exist before messages are queued.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        inflate(getContext(), R.layout.be, this);
        handler = new WeakHandler(new WeakReference<>(this));

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = ShortcutUtil.getWindowType();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.4f;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(this);

        topView = (RelativeLayout) findViewById(R.id.jc);
        ViewStyler.applyStyle(getContext(), topView);
        mainText = (TextView) findViewById(R.id.jg);
        adContainer = (FrameLayout) findViewById(R.id.jh);

        closeButton = (ImageView) findViewById(R.id.eq);
        closeButton.setVisibility(View.GONE);

        adFrame = (FrameLayout) findViewById(R.id.jf);
        handler.removeMessages(0);

        // Passes this as the callback, so onAdShow may be called later.
        MultipleAdManager.requestNativeAd(23, this);
        // Only one of the two timers is queued.
        if (useLongDelay)
            handler.sendEmptyMessageDelayed(0, 3200);
        else
            handler.sendEmptyMessageDelayed(1, 2500);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setMainText(CharSequence str) {
        mainText.setText(str);
    }

    /**
     * Builds "<label> <size>" with only the size coloured: the span starts after the space. A
     * 7-character label gives a span from 8 to the end.
     */
    public void setClearSize(String size) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(activity.getString(R.string.bl)).append(" ");
        final int len = ssb.length();
        ssb.append(size);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a3)), len, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mainText.setText(ssb);
    }

    /**
     * Ignored while the window is not shown, so an ad view delivered before show() is dropped.
     */
    public void setAdView(View adView) {
        if (isShown()) {
            adContainer.addView(adView);
            adContainer.setVisibility(View.VISIBLE);
            hasAd = true;
        }
    }

    public void setTopViewOnClickListener(View.OnClickListener listener) {
        topView.setOnClickListener(listener);
    }

    private RelativeLayout topView;

    /**
     * Only the release of Back dismisses and is consumed; the press and all other keys pass
     * through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            result = true;
        }
        return result;
    }

    /**
     * Screen-space rectangle of topView, built from its on-screen origin plus its current width
     * and height.
     */
    private RectF getTopViewFloatWindowRect() {
        int[] location = new int[2];
        topView.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0]
                + topView.getWidth(), location[1] + topView.getHeight());
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Cancels the pending request for id 23 when the panel leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MultipleAdManager.cancelRequest(23);
    }

    private ViewGroup parent;

    /**
     * isShown prevents adding the view twice; any exception from addView is swallowed.
     */
    public void show() {
        if (!isShown()) {
            try {
                parent.addView(this, layoutParams);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Does nothing unless the view is shown. removeView and finish share one try, so if removal
     * throws, the activity is not finished.
     */
    public void dismiss() {
        if (isShown()) {
            if (shimmerText != null) {
                shimmerText.stopAnimation();
            }
            try {
                parent.removeView(this);
                activity.finish();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Any callback cancels the auto-dismiss timer, even one with a null view; only the first
     * non-null ad is displayed, and it also clears the ad-cancel timer.
     */
    @Override
    public void onAdShow(View adView) {
        handler.removeMessages(0);
        if (adView != null && !adShown) {
            handler.removeMessages(1);
            adShown = true;
            adFrame.setVisibility(View.VISIBLE);
            adFrame.removeAllViews();
            adFrame.addView(adView);
            closeButton.setVisibility(View.VISIBLE);
            try {
                adView.setVisibility(VISIBLE);
                // If the ad layout lacks this id or it is another view type, the exception is
                // caught, the ad still shows, and dismiss skips the shimmer.
                shimmerText = (ShimmerTextView) adView.findViewById(R.id.iq);
                shimmerText.startAnimation();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onAdClick() {

    }
}
