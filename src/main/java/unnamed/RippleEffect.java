/*
 * Draws a press animation for a host view: a tinted background plus a circle that grows from the
 * touch point while drifting to the horizontal centre. The host passes touch events to
 * onTouchEvent and calls drawRipple while drawing. Each drawRipple call advances one frame and
 * invalidates the view, which schedules the next frame until the fade-out ends. Releasing or
 * leaving the view reverses the fade and speeds up the motion. A click deferred through
 * markClickPending is delivered only after the fade-out finishes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class RippleEffect {
    /**
     * Display width, read once and shared by all instances; it scales the frame count to the
     * view's width.
     */
    private static int screenWidth;

    private int fadeDuration;
    private int shrinkDuration;
    private int totalFrames;

    private boolean enabled = true;
    private boolean pressed;
    private boolean clickPending;

    private Paint paint;
    private View view;

    private float circleX;
    private float touchY;

    private float xSpeed;
    private float radiusSpeed;

    private float targetX;

    private float currentRadius;
    private float maxRadius;

    private float alpha;
    private float alphaStep;
    private float alphaLimit;

    private int width;
    private int height;

    private float cornerRadius;
    private RectF rect;

    /**
     * Static, so the 200 ms click debounce in markClickPending spans every ripple instance, not
     * just one view.
     */
    private static long lastClickTime;

    public RippleEffect(View view) {
        view.setClickable(true);
        this.view = view;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Presses that arrive while a deferred click is still waiting for the fade-out are
            // ignored.
            if (!clickPending) {
                boolean bHasClickableChild = view instanceof ViewGroup ? hasClickableChildAt(
                        (ViewGroup) view, event.getX(), event.getY()) : false;

                // Touches that land on a clickable child are left to that child and draw no ripple
                // here.
                if (view.isEnabled() && !bHasClickableChild) {
                    this.pressed = true;
                    this.touchY = event.getY();

                    if (screenWidth == 0) {
                        WindowManager wm = (WindowManager) view.getContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        screenWidth = wm.getDefaultDisplay().getWidth();
                    }

                    width = view.getWidth();
                    height = view.getHeight();

                    if (this.rect == null) {
                        rect = new RectF(0, 0, width, height);
                    } else {
                        rect.set(0, 0, width, height);
                    }

                    // Frames scale with the view's share of screen width, e.g. a 540 px view on a
                    // 1080 px screen gets 600 frames.
                    this.totalFrames = (int) ((float) width / screenWidth * 1200);
                    this.shrinkDuration = 200;
                    this.fadeDuration = 200;

                    this.circleX = event.getX();
                    this.targetX = width >> 1;
                    // Centre movement per frame: with the touch at x 70, targetX 270 and 600
                    // frames, xSpeed is 200 * 20 / 600, about 6.7 px, so the centre reaches the
                    // middle in 30 frames.
                    this.xSpeed = (targetX - circleX) * 20 / this.totalFrames;

                    this.currentRadius = 0;
                    // Once centred, the circle reaches the corners on the farther vertical side:
                    // for a touch in the lower half that is the distance up to the top edge,
                    // otherwise the distance down to the bottom edge.
                    if (touchY >= (height >> 1)) {
                        this.maxRadius = (float) Math.sqrt(Math.pow(width >> 1,
                                2) + Math.pow(touchY, 2));
                    } else {
                        this.maxRadius = (float) Math.sqrt(Math.pow(width >> 1,
                                2) + Math.pow(height - touchY, 2));
                    }
                    this.radiusSpeed = (maxRadius - currentRadius) * 20
                            / totalFrames;

                    this.alpha = 0;
                    this.alphaLimit = 0.1F;
                    // The fade-in step is 0.01 per frame, so the 0.1 limit is reached after 10
                    // frames.
                    this.alphaStep = 2F / fadeDuration;

                    this.view.invalidate();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            if (x < 0 || x > width || y < 0 || y > height) {
                this.cancelRipple();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.cancelRipple();
        }
    }

    /**
     * Hit test in the parent's coordinates with strict bounds, so a point exactly on a child's
     * edge misses it. Nested groups are searched with the point shifted into their own
     * coordinates, and only visible children count.
     */
    private boolean hasClickableChildAt(ViewGroup parent, float x, float y) {
        int size;
        if ((size = parent.getChildCount()) > 0) {
            for (int i = 0; i < size; i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    if (child instanceof ViewGroup) {
                        if (x < child.getRight() && x > child.getLeft()
                                && y < child.getBottom() && y > child.getTop()) {
                            if (child.isClickable() || hasClickableChildAt((ViewGroup) child, x
                                    - child.getLeft(), y - child.getTop())) {
                                return true;
                            }
                        }
                    } else if (child.isClickable()) {
                        if (x < child.getRight() && x > child.getLeft()
                                && y < child.getBottom() && y > child.getTop()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private void cancelRipple() {
        // Acts once per press: after the step is negated, later calls fail the alphaStep check.
        if (this.pressed && this.alphaStep > 0) {
            this.alpha = 0.1F;
            this.alphaStep = -this.alphaStep;
            this.alphaLimit = 0.0F;
            // The remaining motion speeds up by totalFrames / shrinkDuration, e.g. 600 / 200 makes
            // it three times faster, while alpha falls from 0.1 to 0 in 10 frames.
            this.xSpeed = this.xSpeed * this.totalFrames / shrinkDuration;
            this.radiusSpeed = this.radiusSpeed * this.totalFrames
                    / shrinkDuration;
        }
    }

    public void drawRipple(Canvas canvas) {
        if (this.pressed && enabled) {
            canvas.save();
            int scrollX, scrollY;
            scrollX = view.getScrollX();
            scrollY = view.getScrollY();
            if (scrollX != 0 || scrollY != 0) {
                // Translating by the scroll offset keeps the ripple over the visible area rather
                // than moving with scrolled content.
                canvas.translate(scrollX, scrollY);
            }

            this.paint.setColor(0);

            this.paint.setAlpha((int) (alpha * 255));
            if (cornerRadius == 0) {
                canvas.drawRect(0, 0, width, height, this.paint);
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius,
                        this.paint);
            }

            alpha += alphaStep;
            if (alphaStep < 0) {
                if (alpha < alphaLimit) {
                    alpha = alphaLimit;
                    // Once alpha drops below zero the animation stops, because clearing pressed
                    // ends further drawing.
                    pressed = false;
                    // The deferred click is delivered once the fade-out is over
                    if (clickPending) {
                        // Posted rather than called directly so the click runs after this draw
                        // pass. Because pressed is now false, a host that defers clicks while
                        // pressed, such as RippleLinearLayout, lets this performClick through.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                performViewClick();
                                view.performClick();
                            }
                        });
                        clickPending = false;
                    }
                }
            } else if (alpha > alphaLimit) {
                alpha = alphaLimit;
            }

            // During fade-in the circle is drawn at a fixed alpha of 25 out of 255 instead of the
            // animated value.
            if (this.alphaLimit == 0.1F) {
                this.paint.setAlpha(25);
            }
            // With rounded corners, once the circle is within cornerRadius of full size it is
            // replaced by the rounded rectangle.
            if (cornerRadius != 0
                    && currentRadius >= maxRadius - cornerRadius) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius,
                        this.paint);
            } else {
                canvas.drawCircle(this.circleX, this.touchY, this.currentRadius,
                        this.paint);
            }

            this.circleX += this.xSpeed;
            if (xSpeed < 0) {
                if (this.circleX < targetX) {
                    this.circleX = targetX;
                }
            } else if (this.circleX > targetX) {
                this.circleX = targetX;
            }

            this.currentRadius += this.radiusSpeed;
            if (this.currentRadius > this.maxRadius) {
                this.currentRadius = this.maxRadius;
            }

            canvas.restore();
            // Invalidating after each drawn frame keeps the animation going; it stops once pressed
            // is false.
            this.view.invalidate();
        }
    }

    private void performViewClick() {
        try {
            View p = (View) view.getParent();
            // Inside an AdapterView the item click listener is called for this row's position; any
            // exception, including a parent that is not a View, is logged instead of thrown.
            if (p instanceof AdapterView) {
                AdapterView adapter = (AdapterView) p;

                int pos = adapter.getPositionForView(view);

                final AdapterView.OnItemClickListener l = adapter.getOnItemClickListener();
                if (l != null) {
                    l.onItemClick(adapter, view, pos,
                            adapter.getItemIdAtPosition(pos));
                }
            }
        } catch (Exception e) {
            Log.e("RippleEffect", "Item click failed", e);
        }
    }

    public boolean isPressed() {
        return pressed;
    }

    public void markClickPending() {
        long curTime = System.currentTimeMillis();
        // At most one pending click is accepted per 200 ms across all instances; abs also accepts
        // one if the clock has moved backwards by more than that.
        if (Math.abs(curTime - lastClickTime) > 200) {
            lastClickTime = curTime;
            clickPending = true;
        }
    }
}
