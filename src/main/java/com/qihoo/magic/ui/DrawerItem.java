/*
 * Inflates a drawer row with an icon, a title and a hint view, taking the icon and title from
 * styled attributes. playIconAnimation loads a looping animation once and starts it after a delay;
 * each start clears the icon and shows the next of four in a fixed cycle, and each end restarts
 * the animation until stopped. stopAnimation sets the stop flag, resets the animation and shows
 * the icon for the current index again.
 */
package com.qihoo.magic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

import unnamed.Styleables;
import unnamed.ViewStyler;

public class DrawerItem extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private ImageView newHintView;

    String title;
    private int iconResource;
    private Animation iconAnimation;
    /**
     * Read at each animation end; set by stopAnimation or setStopAnim and cleared by
     * playIconAnimation.
     */
    private boolean animStopped = false;

    /**
     * Cycles 1→2→3→4→1; it is advanced before the matching icon is shown.
     */
    private int iconIndex = 1;

    public DrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.eb, this);
        iconView = (ImageView) findViewById(R.id.si);
        titleView = (TextView) findViewById(R.id.sj);
        newHintView = (ImageView) findViewById(R.id.sh);

        // Attribute 0 is the icon, with a default drawable when absent; attribute 1 is the title.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleables.Attrs.DrawerItem);
        iconResource = ta.getResourceId(0, R.drawable.hm);
        if (iconResource != -1) {
            iconView.setBackgroundResource(iconResource);
        }
        title = ta.getString(1);
        // An empty or missing title keeps the text from the inflated layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        ta.recycle();

    }

    /**
     * The Drawable and resource-id overloads set the background, while the Bitmap one sets the
     * image; clearIcon clears both layers.
     */
    public void setDrawerIcon(Drawable drawable) {
        iconView.setBackground(drawable);
    }

    public void setDrawerIcon(Bitmap resourceBitmap) {
        iconView.setImageBitmap(resourceBitmap);
    }

    public void clearIcon() {
        iconView.setImageBitmap(null);
        iconView.setBackgroundResource(0);
    }

    public void setDrawerIcon(int resourceId) {
        iconView.setBackgroundResource(resourceId);
    }

    /**
     * Takes a View visibility constant as is.
     */
    public void setNewHint(int visibility) {
        newHintView.setVisibility(visibility);
    }

    public void setStopAnim(boolean stopAnim) {
        this.animStopped = stopAnim;
    }

    /**
     * Does nothing until the animation has been loaded; exceptions are only printed.
     */
    public void stopAnimation() {
        try {
            if (iconAnimation != null) {
                animStopped = true;
                iconAnimation.reset();
                resetIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playIconAnimation() {
        // Loaded once and reused, so the listener is attached only once.
        if (iconAnimation == null) {
            iconAnimation = AnimationUtils.loadAnimation(iconView.getContext(), R.anim.a9);
            iconAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Clearing both layers first keeps an earlier background icon from showing
                    // under the new image.
                    clearIcon();
                    nextIcon();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restarting at each end makes the cycle loop until the stop flag is set.
                    if (!animStopped) {
                        iconView.startAnimation(iconAnimation);
                    }
                }
            });
        }

        // Start the animation after a short delay
        animStopped = false;
        // The flag is reset before the delay; a stop within those 300 ms still lets this one run
        // play, but it will not loop.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconView.startAnimation(iconAnimation);
            }
        }, 300);
    }

    /**
     * Moving to an index shows that index's icon, so index 2 always follows the first icon shown.
     */
    private void nextIcon() {
        if (iconView != null) {
            if (iconIndex == 1) {
                iconIndex = 2;
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.whatsapp);
            } else if (iconIndex == 2) {
                iconIndex = 3;
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.messenger);
            } else if (iconIndex == 3) {
                iconIndex = 4;
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.twitter);
            } else if (iconIndex == 4) {
                iconIndex = 1;
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.facebook);
            }
        }
    }

    /**
     * Uses the same index-to-icon mapping nextIcon applies on entering each index, so stopping
     * re-shows the icon last displayed.
     */
    private void resetIcon() {
        if (iconView != null) {
            if (iconIndex == 1) {
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.facebook);
            } else if (iconIndex == 2) {
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.whatsapp);
            } else if (iconIndex == 3) {
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.messenger);
            } else if (iconIndex == 4) {
                ViewStyler.setIconResource(getContext(), iconView, R.drawable.twitter);
            }
        }
    }
}
