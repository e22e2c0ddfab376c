/*
 * Lets the user long-press a grid cell and drag it to a new slot. The long-press listener hides
 * the pressed cell and snapshots it into an enlarged bitmap. It shows that bitmap in a separate
 * window under the finger. onTouchEvent stores the latest grid-local and raw coordinates on every
 * event; on moves it repositions that window, restarts the edge auto-scroll runnable and calls
 * reorderItems, which animates the cells in between and reports the move. Up or cancel removes the
 * window, shows the hidden cell and clears the static drag flag; the long press reads coordinates
 * stored by earlier events.
 */
package com.qihoo.magic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dralerio.helper.Log;

import info.cloneapp.belvatia.arm64.R;

import unnamed.DensityUtil;
import unnamed.PrefsHelper;
import unnamed.ViewStyler;

public class DragGridView extends GridView {

    /**
     * This is static, so isDragging reports a drag from any instance. It is set on long press and
     * cleared by the up or cancel event that ends the drag.
     */
    private static boolean dragging = false;

    /**
     * Floating copy of the dragged cell, added to the window manager on long press and set back to
     * null when the drag ends.
     */
    ImageView dragImageView;
    Vibrator vibrator;

    /**
     * Grid-local coordinates of the latest event, written at the top of every onTouchEvent and
     * read by the long press, reorderItems and scrollRunnable.
     */
    int touchX;
    int touchY;
    /**
     * Screen coordinates of the latest event, used to place the floating window.
     */
    int rawX;
    int rawY;

    /**
     * Finger position inside the pressed cell at long press, subtracted from the raw position so
     * the grab point stays under the finger; a touch at x=130 on a cell at x=100 gives offsetX 30.
     */
    float offsetX;
    float offsetY;

    /**
     * Same grab offset measured from the icon's corner, taking the icon as horizontally centred
     * and icon plus text as vertically centred; a 120 px cell with an 80 px icon and offsetX 30
     * gives (120-80)/2=20, so innerOffsetX 10.
     */
    float innerOffsetX;
    float innerOffsetY;

    View dragIcon;
    View dragTextView;

    /**
     * Auto-scroll bands, computed on the first scroll run as a quarter and three quarters of the
     * grid height; 0 means not yet computed.
     */
    int scrollUpBound;
    int scrollDownBound;

    /**
     * selectedView is the invisible placeholder at dragPosition; hiddenView is the placeholder
     * left behind by the last reorder, shown again when its animation ends.
     */
    private View selectedView;
    private View hiddenView;
    private Bitmap dragBitmap;
    private WindowManager windowManager;

    private OnItemLongClickCallback itemLongClickCallback;
    private OnItemChangeListener itemChangeListener;
    private OnLongClickTouchCallback longClickTouchCallback;

    /**
     * Adapter position of the current placeholder, set on long press and advanced by reorderItems.
     */
    private int dragPosition;

    /**
     * longPressed routes events into the drag branch of onTouchEvent; animating blocks
     * reorderItems until a shift animation ends.
     */
    boolean longPressed = false;
    boolean animating = false;

    /**
     * The window size is the bitmap size plus padding on each side; a 100×120 cell gives a 110×132
     * bitmap, padding 5 and 6, and a 120×144 window.
     */
    int dragHeight = 0;
    int dragWidth = 0;
    int paddingX = 0;
    int paddingY = 0;

    /**
     * Picks the window placement formula: 0 outside a drag, 1 on long press, 3 or 4 from the
     * position, 2 only through updateDragImage.
     */
    private int dragMode = 0;
    private static final int DRAG_MODE_NORMAL = 1;
    private static final int DRAG_MODE_IMAGEVIEW = 2;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The flag is static, so this reports a drag in any instance.
     */
    public static boolean isDragging() {
        return dragging;
    }

    /**
     * Called by every constructor to fetch the system services and install the long-press handler
     * that starts a drag.
     */
    private void init() {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Both flags are set before any window work, so the move events that follow are
                // handled as a drag.
                longPressed = true;
                vibrator.vibrate(50);

                dragging = true;
                dragPosition = position;

                dragMode = DRAG_MODE_NORMAL;
                // view.getX is relative to the grid, matching the grid-local touchX stored by
                // onTouchEvent.
                offsetX = touchX - view.getX();
                offsetY = touchY - view.getY();

                dragIcon = view.findViewById(R.id.ik);
                dragTextView = view.findViewById(R.id.text);

                // Division is on ints before subtracting from the float offset, so an odd size
                // difference rounds down.
                innerOffsetX = offsetX - (view.getWidth() - dragIcon.getWidth()) / 2;
                innerOffsetY = offsetY - (view.getHeight() - dragIcon.getHeight() - dragTextView.getHeight()) / 2;

                // For the listed themes the cell background is swapped to one drawable just for
                // the snapshot and then to another, so only the bitmap carries the first one.
                String theme = PrefsHelper.getInstance().getString("theme_name", "purple_theme");
                if (theme.equals("purple_theme") || theme.equals("blue_theme")
                        || theme.equals("pink_theme") || theme.equals("blue_theme")) {
                    view.setBackgroundResource(R.drawable.ki);
                }

                dragBitmap = createDragBitmap(view);

                if (theme.equals("purple_theme") || theme.equals("blue_theme")
                        || theme.equals("pink_theme") || theme.equals("blue_theme")) {
                    view.setBackgroundResource(R.drawable.eb);
                }

                // The real cell is hidden so the floating copy appears to be the cell itself.
                selectedView = view;
                selectedView.setVisibility(View.INVISIBLE);

                dragImageView = new ImageView(getContext());
                dragImageView.setImageBitmap(dragBitmap);

                int bitmapWidth = dragBitmap.getWidth();
                int bitmapHeight = dragBitmap.getHeight();

                // Padding is derived only while it is still 0, so later long presses reuse the
                // first cell's value.
                if (paddingY == 0) {
                    int w = view.getWidth();
                    int h = view.getHeight();
                    paddingY = (bitmapHeight - h) / 2;
                    paddingX = (bitmapWidth - w) / 2;
                }

                dragHeight = bitmapHeight + 2 * paddingY;
                dragWidth = bitmapWidth + 2 * paddingX;

                WindowManager.LayoutParams param = new WindowManager.LayoutParams();
                // Position 1 gives mode 4; 4, 7, 10 and so on (position % 3 == 1) give mode 3;
                // others stay 1. Mode 3 shifts left by 2*paddingX and up by 2*paddingY, so rawX
                // 300, offsetX 30 and paddingX 5 give x=260.
                if (position == 1) {
                    dragMode = 4;
                } else if (position % 3 == 1) {
                    dragMode = 3;
                }
                // Raw y is measured from the top of the screen, so the status bar height is taken
                // off.
                if (dragMode == DRAG_MODE_NORMAL) {
                    param.x = (int) (rawX - offsetX);
                    param.y = (int) (rawY - offsetY - DensityUtil.getStatusBarHeight(getContext()));
                    param.gravity = Gravity.TOP | Gravity.LEFT;
                } else if (dragMode == DRAG_MODE_IMAGEVIEW) {
                    param.x = (int) (rawX - innerOffsetX);
                    param.y = (int) (rawY - innerOffsetY - DensityUtil.getStatusBarHeight(getContext()));
                    param.gravity = Gravity.TOP | Gravity.LEFT;
                } else if (dragMode == 3) {
                    param.x = (int) (rawX - offsetX - paddingX * 2);
                    param.y = (int) (rawY - offsetY - DensityUtil.getStatusBarHeight(getContext()) - paddingY * 2);
                    param.gravity = Gravity.TOP | Gravity.LEFT;
                } else if (dragMode == 4) {
                    param.x = (int) (rawX - offsetX - paddingX * 2);
                    param.y = (int) (rawY - offsetY - DensityUtil.getStatusBarHeight(getContext()) - paddingY);
                    param.gravity = Gravity.TOP | Gravity.LEFT;
                }

                // Mode 2 lets the restyled view size itself; the other modes use the padded
                // snapshot size.
                if (dragMode == DRAG_MODE_IMAGEVIEW) {
                    param.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    param.width = dragWidth;
                    param.height = dragHeight;
                }

                // Requests a window format with a per-pixel alpha channel.
                param.format = PixelFormat.RGBA_8888;

                // The copy lives in a separate window so it can move freely over the grid. It is
                // removed on ACTION_UP or ACTION_CANCEL.
                windowManager.addView(dragImageView, param);

                // The callback runs after the floating window has been added.
                if (itemLongClickCallback != null) {
                    itemLongClickCallback.onItemLongClicked(position);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Coordinates are stored for every event, before the drag check, because the long-press
        // handler and the scroll runnable read them later.
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        rawX = (int) ev.getRawX();
        rawY = (int) ev.getRawY();
        // Outside a drag, events go straight to GridView's own handling.
        if (longPressed) {
            switch (ev.getAction()) {
                // Down and other actions break out and fall through to GridView's handler.
                case MotionEvent.ACTION_DOWN:
                default:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // When the static flag is already cleared, the up or cancel is consumed
                    // without further handling.
                    if (dragging) {
                        dragging = false;
                        // Stops auto-scroll before the drag state is torn down.
                        removeCallbacks(scrollRunnable);

                        if (longClickTouchCallback != null) {
                            longClickTouchCallback.onTouchAction(ev.getAction(),
                                    (int) ev.getRawX(), (int) ev.getRawY());
                        }

                        dragMode = 0;

                        longPressed = false;
                        // Restores the placeholder set by the long press or by the last reorder.
                        selectedView.setVisibility(View.VISIBLE);
                        selectedView = null;
                        if (dragImageView != null) {
                            try {
                                // A failure here is only logged; the reference is cleared either
                                // way.
                                windowManager.removeView(dragImageView);
                            } catch (Exception e) {
                                Log.e("DragGridView", "", e);
                            }
                            dragImageView = null;
                        }
                        dragBitmap = null;
                        invalidate();
                        // After this break the up or cancel still reaches GridView's handler.
                        break;
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // Removing before posting keeps only one scroll chain alive; the runnable
                        // re-posts itself while the finger stays in an edge band.
                        removeCallbacks(scrollRunnable);
                        post(scrollRunnable);
                        // No new reorder while the cells are still sliding from the last one.
                        if (!animating) {
                            reorderItems();
                        }

                        if (longClickTouchCallback != null) {
                            longClickTouchCallback.onTouchAction(MotionEvent.ACTION_MOVE,
                                    (int) ev.getRawX(), (int) ev.getRawY());
                        }

                        // Recomputes the same per-mode placement as the long press, so the window
                        // follows the finger.
                        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
                        if (dragMode == DRAG_MODE_NORMAL) {
                            param.x = (int) (rawX - offsetX);
                            param.y = (int) (rawY - offsetY - DensityUtil.getStatusBarHeight(getContext()));
                            param.gravity = Gravity.TOP | Gravity.LEFT;
                        } else if (dragMode == DRAG_MODE_IMAGEVIEW) {
                            param.x = (int) (rawX - innerOffsetX);
                            param.y = (int) (rawY - innerOffsetY - DensityUtil.getStatusBarHeight(getContext()));
                            param.gravity = Gravity.TOP | Gravity.LEFT;
                        } else if (dragMode == 3) {
                            param.x = (int) (rawX - offsetX - paddingX * 2);
                            param.y = (int) (rawY - offsetY - DensityUtil.getStatusBarHeight(getContext()) - paddingY * 2);
                            param.gravity = Gravity.TOP | Gravity.LEFT;
                        } else if (dragMode == 4) {
                            param.x = (int) (rawX - offsetX - paddingX * 2);
                            param.y = (int) (rawY - offsetY - DensityUtil.getStatusBarHeight(getContext()) - paddingY);
                            param.gravity = Gravity.TOP | Gravity.LEFT;
                        }

                        if (dragMode == DRAG_MODE_IMAGEVIEW) {
                            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        } else {
                            param.width = dragWidth;
                            param.height = dragHeight;
                        }

                        // Gravity is set again here, so it also applies when no mode branch
                        // matched.
                        param.gravity = Gravity.TOP | Gravity.LEFT;
                        param.format = PixelFormat.RGBA_8888;
                        windowManager.updateViewLayout(dragImageView, param);
                        invalidate();
                        // Consumes the move so GridView does not scroll by itself.
                        return true;
                    }
                    return false;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shared by every shift animation; whichever ends first shows the previous placeholder and
     * clears animating, so reorderItems can run again.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (hiddenView != null) {
                hiddenView.setVisibility(View.VISIBLE);
                hiddenView = null;
            }
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Maps the touch point to a position. If it differs from dragPosition, each cell between them
     * slides one slot toward the old position, the listener gets old and new positions, and the
     * placeholder moves to the new slot. Points over no cell are ignored.
     */
    private void reorderItems() {
        int dstPosition = pointToPosition(touchX, touchY);
        if (dstPosition == AdapterView.INVALID_POSITION) {
            return;
        }

        if (dstPosition != dragPosition) {
            animating = true;
            if (dstPosition > dragPosition) {
                Animation animation = null;
                // Moving forward: cells dragPosition+1..dst step back. A first-column cell wraps
                // to the end of the row above, the rest move one width left. With 3 columns and
                // 1→4: 2 goes left, 3 goes right two widths and up, 4 goes left.
                for (int i = dragPosition + 1; i <= dstPosition; i++) {
                    if (i % getNumColumns() == 0) {
                        // Child index is the adapter position minus the first visible one;
                        // off-screen cells give null and are skipped.
                        View view = getChildAt(i - getFirstVisiblePosition());
                        if (view != null) {
                            animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (getNumColumns() - 1) * view.getWidth(),
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight());
                            animation.setDuration(300);
                            view.startAnimation(animation);
                        }
                    } else {
                        View view = getChildAt(i - getFirstVisiblePosition());
                        if (view != null) {
                            animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getWidth(),
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                            animation.setDuration(300);
                            view.startAnimation(animation);
                        }
                    }
                    if (animation != null) {
                        animation.setAnimationListener(animationListener);
                    }
                }
            } else {
                Animation animation = null;
                // Moving backward: cells dst..dragPosition-1 step forward. A last-column cell
                // ((i+1) % columns == 0) wraps to the start of the next row, moving left by
                // columns-1 widths and down one height; the rest move one width right.
                for (int i = dragPosition - 1; i >= dstPosition; i--) {
                    if ((i + 1) % getNumColumns() == 0) {
                        View view = getChildAt(i - getFirstVisiblePosition());
                        if (view != null) {
                            animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -(getNumColumns() - 1) * view.getWidth(),
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getHeight());
                            animation.setDuration(300);
                            view.startAnimation(animation);
                        }
                    } else {
                        View view = getChildAt(i - getFirstVisiblePosition());
                        if (view != null) {
                            animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getWidth(),
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                            animation.setDuration(300);
                            view.startAnimation(animation);
                        }
                    }
                    if (animation != null) {
                        animation.setAnimationListener(animationListener);
                    }
                }
            }

            if (itemChangeListener != null) {
                itemChangeListener.onItemChanged(dragPosition, dstPosition);
            }
            // Any older hidden placeholder is shown now, and the current one waits in hiddenView
            // for the animation end.
            if (selectedView != null) {
                if (hiddenView != null) {
                    hiddenView.setVisibility(View.VISIBLE);
                }
                hiddenView = selectedView;
            }

            // dst came from pointToPosition, so it is a visible child, and it becomes the new
            // invisible placeholder.
            selectedView = getChildAt(dstPosition - getFirstVisiblePosition());
            dragPosition = dstPosition;
            selectedView.setVisibility(View.INVISIBLE);
        }
    }

    // Keeps scrolling while the finger stays near the top or bottom edge.
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            // With a grid 800 px high the bands are 200 and 600.
            if (scrollUpBound == 0) {
                scrollUpBound = getHeight() / 4;
            }
            if (scrollDownBound == 0) {
                scrollDownBound = getHeight() * 3 / 4;
            }
            // Below 600 in that grid, it scrolls 30 px and repeats every 25 ms (1000/40). Between
            // the bands the speed stays 0 and nothing is re-posted, ending the chain.
            int speed = 0;
            if (touchY > scrollDownBound) {
                speed = 30;
                postDelayed(scrollRunnable, DateUtils.SECOND_IN_MILLIS / 40);
            } else if (touchY < scrollUpBound) {
                speed = -30;
                postDelayed(scrollRunnable, DateUtils.SECOND_IN_MILLIS / 40);
            }
            smoothScrollBy(speed, 10);
        }
    };

    public void setItemLongClickCallback(OnItemLongClickCallback callback) {
        itemLongClickCallback = callback;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        itemChangeListener = listener;
    }

    public void setLongClickTouchCallback(OnLongClickTouchCallback callback) {
        longClickTouchCallback = callback;
    }

    /**
     * Temporarily enables the view's drawing cache with no background colour and copies the cache.
     * It scales the copy by 1.1 on both axes with filtering, so 100×120 becomes 110×132, then
     * restores the view's previous cache settings. Returns null if no cache could be built.
     */
    public Bitmap createDragBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-zero background colour is destroyed so it is rebuilt with the
        // cleared colour.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            return null;
        }

        // The cache bitmap belongs to the view and is released by destroyDrawingCache below, so a
        // copy is taken first.
        Bitmap bmp = Bitmap.createBitmap(bitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(1.1f, 1.1f);
        bitmap = Bitmap.createBitmap(bmp, 0, 0,
                bmp.getWidth(), bmp.getHeight(), matrix, true);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    /**
     * During a drag, gives the screen point at the icon's bottom-right for a copy placed with the
     * icon offset, with the status bar taken off y; otherwise null.
     */
    public float[] getDragFloatPos() {
        if (dragImageView != null) {
            return new float[]{
                    rawX - innerOffsetX + dragIcon.getWidth(),
                    rawY - innerOffsetY - DensityUtil.getStatusBarHeight(getContext()) + dragIcon.getHeight()};
        } else {
            return null;
        }

    }

    /**
     * During a drag, gives the floating view's bottom-right from the raw point minus the cell grab
     * offset plus the view's size; no status bar correction is applied here.
     */
    public float[] getDragOuterPos() {
        if (dragImageView != null) {
            return new float[]{
                    rawX - offsetX + dragImageView.getWidth(),
                    rawY - offsetY + dragImageView.getHeight()};
        } else {
            return null;
        }

    }

    /**
     * Expects an active drag. Type 1 puts the snapshot back, if not recycled, and turns mode 2
     * into 1. Type 2 restyles the floating view from the drawable and title and switches to mode
     * 2. Other values change nothing.
     */
    public void updateDragImage(int dragModeType, Drawable drawable, String title) {
        if (dragModeType == DRAG_MODE_NORMAL && !dragBitmap.isRecycled()) {
            dragImageView.setImageBitmap(dragBitmap);
            if (dragMode == 2) {
                dragMode = 1;
            }
        } else if (dragModeType == 2) {
            ViewStyler.applyDragStyle(getContext(), dragImageView, title, drawable);
            dragMode = dragModeType;
        }
    }

    /**
     * Told the adapter position of the cell a drag started from.
     */
    public interface OnItemLongClickCallback {
        void onItemLongClicked(int position);
    }

    /**
     * Told each move of the placeholder, with old and new adapter positions.
     */
    public interface OnItemChangeListener {
        void onItemChanged(int oldPosition, int newPosition);
    }

    /**
     * Gets up, cancel or move with the raw screen position; this class ignores the return value.
     */
    public interface OnLongClickTouchCallback {
        boolean onTouchAction(int event, int rawX, int rawY);
    }

}
