/*
 * A FrameLayout hosting one full-size Button that forwards clicks to an ActionListener and redraws
 * the button's rounded GradientDrawable background in a darker green while pressed. The
 * constructor builds the button, and building it also sets the radius field. It then registers
 * this object as both touch and click listener. onTouch rebuilds the background on down and on up
 * or cancel using the current radius, so a value from setRoundRadius survives presses. The text
 * setters pass straight through to the inner button.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

@SuppressLint("ClickableViewAccessibility")
public class ActionButton extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Inner Button that draws the text and background; the outer layout only hosts it.
     */
    private Button button;
    private ActionListener listener;

    /**
     * ARGB colors used for both fill and stroke: the normal shade, and the darker one shown while
     * pressed.
     */
    private int normalColor = 0xFF30C166;
    private int pressedColor = 0xFF28A456;

    /**
     * Corner radius in pixels shared by every background rebuild; createButton and setRoundRadius
     * are its only writers.
     */
    private int radius = 0;

    public ActionButton(Context context) {
        this(context,null);
    }

    public ActionButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,-1);
    }

    public ActionButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = createButton(context);
        button.setGravity(Gravity.CENTER);
        if (button != null) {
            button.setOnTouchListener(this);
            button.setOnClickListener(this);
            addView(button);
        }
    }

    // Swaps the background color while the button is pressed.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == button) {
            final int action = event.getAction();
            if (MotionEvent.ACTION_DOWN == action) {
                try {
                    // Uses the radius field, which starts at the initial 5dp and is updated by
                    // setRoundRadius.
                    button.setBackgroundDrawable(createBackground(radius, pressedColor, pressedColor, 1));
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                try {
                    button.setBackgroundDrawable(createBackground(radius, normalColor, normalColor, 1));
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the Button still runs its own handling
        // and fires onClick after ACTION_UP.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == button) {
            if (listener != null) {
                listener.onAction();
            }
        }
    }

    public void setText(String text) {
        if (button != null) {
            button.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (button != null) {
            button.setTextColor(color);
        }
    }

    public void setTextSize(float textSize) {
        if (button != null) {
            button.setTextSize(textSize);
        }
    }

    /**
     * Stores the radius first so the pressed and released backgrounds built in onTouch keep the
     * same corners; the new background always uses the normal color, even if called mid-press.
     */
    public void setRoundRadius(int radius) {
        if (button != null) {
            this.radius = radius;
            button.setBackgroundDrawable(createBackground(radius, normalColor, normalColor, 1));
        }
    }

    /**
     * Takes an ActionListener rather than a View.OnClickListener, so it overloads the inherited
     * setter instead of overriding it; clicks reach this listener only through onClick.
     */
    public void setOnClickListener(ActionListener listener) {
        this.listener = listener;
    }

    private Button createButton(Context context) {
        Button b = new Button(context);
        b.setPadding(0, 0, 0, 0);
        b.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        b.setTextSize(25f);
        b.setGravity(Gravity.CENTER);
        radius = DensityUtils.toPixelSize(5, context);
        b.setBackgroundDrawable(createBackground(radius, normalColor, normalColor, 1));
        return b;
    }

    /**
     * Builds a fresh drawable on each call; every caller passes the same color for fill and stroke
     * and a 1-pixel stroke, so the border blends into the fill.
     */
    private GradientDrawable createBackground(int radius, int bcgColor, int strokeColor, int strokeSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bcgColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeSize, strokeColor);
        return gradientDrawable;
    }

}
