/*
 * Moves one app icon along a curved path from one of eight outer points into (cx, cy), shrinking
 * it as it goes. Each cycle lasts 25 frames and advances one frame per draw call. Animators are
 * chained through next, and reaching frame 5 starts the next one, so a ring built by
 * AppIconLoader2 staggers the icons. At the end of each cycle the animator takes a fresh icon from
 * AppIconLoader2's queue if one is waiting. If none is waiting, it stays finished and stops
 * drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import info.cloneapp.belvatia.arm64.R;

public class IconTrailAnimator {
    private static final String tag = IconTrailAnimator.class.getSimpleName();
    private final Context context;
    private final int direction;
    /**
     * Every path ends at (cx, cy); size sets how far out the paths start.
     */
    private final float cx, cy, size;

    private IconTrailAnimator next;
    private Paint paint;
    private Bitmap icon;
    private Path path;
    private Matrix matrix;
    private PathMeasure pathMeasure;
    private float iconSize;
    /**
     * Half the gap between half the area size and half the icon size. For example, size 400 and
     * iconSize 80 give (200 - 40) / 2 = 80, and most start points lie 2 * 80 = 160 from the
     * center.
     */
    private float arcOffset;

    /**
     * Half the scaled icon's width and height; they are subtracted from the path point so the icon
     * is centered on it.
     */
    private int centerX;
    private int centerY;
    /**
     * pathLength / 25, so offset reaches the path's end at frame 25.
     */
    private float step;
    private float offset;
    private float pathLength;
    /**
     * Counts frames within a cycle, from 1 to 25, then wraps back to 0.
     */
    private int frame;
    private float[] position;

    boolean started = false;
    boolean finished = false;

    public IconTrailAnimator(Context context, int direction, float cx, float cy, float size) {
        this.context = context;
        this.direction = direction;
        this.cx = cx;
        this.cy = cy;
        this.size = size;

        init();
        buildPath();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        iconSize = context.getResources().getDimension(R.dimen.hl);
        arcOffset = (size / 2 - iconSize / 2) / 2;

        path = new Path();
        pathMeasure = new PathMeasure();
        matrix = new Matrix();
        position = new float[2];
    }

    public void setNext(IconTrailAnimator next) {
        this.next = next;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /*
     * Direction 0..7 goes clockwise from the top in 45-degree steps;
     * every path ends at (cx, cy).
     */
    private void buildPath() {
        switch (direction) {
            case 0:
                path.reset();
                // Directions 0 and 6 start at iconSize / 2 from the top or left edge, so the whole
                // icon starts inside the area. The other directions start 2 * arcOffset from the
                // center.
                path.moveTo(this.cx, iconSize / 2);
                path.quadTo(this.cx + arcOffset, this.cy - arcOffset, this.cx, this.cy);
                break;
            case 1:
                path.reset();
                // A diagonal start lies 2 * arcOffset out at 45 degrees. The control point sits
                // arcOffset / cos(45°), about 1.414 * arcOffset, along the horizontal axis, which
                // bends the curve.
                path.moveTo((float) (this.cx + 2 * arcOffset * Math.cos(Math.PI / 4)), (float) (this.cy - 2 * arcOffset * Math.sin(Math.PI / 4)));
                path.quadTo((float) (this.cx + arcOffset / Math.cos(Math.PI / 4)), this.cy, this.cx, this.cy);
                break;
            case 2:
                path.reset();
                path.moveTo(this.cx + 2 * arcOffset, this.cy);
                path.quadTo(this.cx + arcOffset, this.cy + arcOffset, this.cx, this.cy);
                break;
            case 3:
                path.reset();
                path.moveTo((float) (this.cx + 2 * arcOffset * Math.cos(Math.PI / 4)), (float) (this.cy + 2 * arcOffset * Math.cos(Math.PI / 4)));
                path.quadTo(this.cx, (float) (this.cy + arcOffset / Math.cos(Math.PI / 4)), this.cx, this.cy);
                break;
            case 4:
                path.reset();
                path.moveTo(this.cx, this.cy + 2 * arcOffset);
                path.quadTo(this.cx - arcOffset, this.cy + arcOffset, this.cx, this.cy);
                break;
            case 5:
                path.reset();
                path.moveTo((float) (this.cx - 2 * arcOffset * Math.cos(Math.PI / 4)), (float) (this.cy + 2 * arcOffset * Math.sin(Math.PI / 4)));
                path.quadTo((float) (this.cx - arcOffset / Math.cos(Math.PI / 4)), this.cy, this.cx, this.cy);
                break;
            case 6:
                path.reset();
                path.moveTo(iconSize / 2, this.cy);
                path.quadTo(this.cx - arcOffset, this.cy - arcOffset, this.cx, this.cy);
                break;
            case 7:
                path.reset();
                path.moveTo((float) (this.cx - 2 * arcOffset * Math.cos(Math.PI / 4)), (float) (this.cy - 2 * arcOffset * Math.sin(Math.PI / 4)));
                path.quadTo(this.cx, (float) (this.cy - arcOffset / Math.cos(Math.PI / 4)), this.cx, this.cy);
                break;
        }
        // forceClosed is false, so the measured length covers only the open curve, not a line back
        // to the start.
        pathMeasure.setPath(path, false);
        pathLength = pathMeasure.getLength();
        // Example: a path 250 px long gives a step of 10 px per frame.
        step = pathLength / 25;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Draws one frame, and only while started and not finished. The caller must keep calling it,
     * for example on each redraw, for the animation to advance.
     */
    public void draw(Canvas canvas) {
        if (started && !finished) {
            float atime;
            frame++;
            // next is started again on every cycle as frame passes 5; setting started to true a
            // second time changes nothing.
            if (frame == 5) {
                if (next != null) {
                    next.setStarted(true);
                }
            } else if (frame > 25) {
                frame = 0;
            }
            atime = 1f * frame / 25;
            // The cycle ends at frame 25 unless the icon swap below takes a new icon and clears
            // finished.
            finished =(frame == 25);
            // A new icon is taken when the queue is non-empty and either no icon is held yet or
            // the cycle is on its last frame; the old bitmap is freed first.
            if(!AppIconLoader2.getInstance().getIcons().isEmpty() && (icon == null || atime == 1)) {
            	recycleIcon();
                Drawable drawable = null;
                BitmapDrawable bitmapDrawable;
				// A drawable that is not a BitmapDrawable makes the cast throw, and the catch
				// converts it with ShortcutUtil.drawableToBitmap. Clearing drawable there skips
				// the block below. If another animator empties the queue between the isEmpty check
				// and pollIcon, a null drawable passes the cast, icon stays null, and nothing is
				// drawn this cycle.
				try {
	                drawable = AppIconLoader2.getInstance().pollIcon();
	                bitmapDrawable = (BitmapDrawable) drawable;
				} catch (Exception e) {
					// not a BitmapDrawable: convert it
					icon = ShortcutUtil.drawableToBitmap(drawable);
					// Returning here still leaves frame advanced.
					if(icon==null) return;
					icon = Bitmap.createScaledBitmap(icon, (int)iconSize, (int)iconSize,true);
	                centerX = icon.getWidth()/2;
	                centerY = icon.getHeight()/2;
	                bitmapDrawable = null;
	                drawable = null;
				}
				if(drawable!=null) {
	                icon = bitmapDrawable.getBitmap();
	                if(icon==null || icon.isRecycled()) return;
	                // Scaling to a square of iconSize makes centerX and centerY both iconSize / 2.
	                icon = Bitmap.createScaledBitmap(icon, (int)iconSize, (int)iconSize,true);
	                centerX = icon.getWidth()/2;
	                centerY = icon.getHeight()/2;
				}
                if(icon!=null) {
                	finished = false;
                }
            }
            // Progress is capped at 0.8, so the scale (1 - atime) * 1.25 goes from 1.25 at frame 0
            // down to 0.25 from frame 20 on, and never reaches zero.
            atime = atime > 0.8 ? 0.8f : atime;
            // The position drawn uses the offset set on the previous call, so the icon trails the
            // frame count by one step; frame 25 resets the offset to the start.
            if (offset < pathLength) {
                pathMeasure.getPosTan(offset, position, null);
                matrix.reset();
                matrix.postTranslate(position[0] - centerX, position[1] - centerY);
                canvas.save();
                // Scaling about the icon's own position shrinks it in place rather than toward the
                // canvas origin.
                canvas.scale((1 - atime) * 1.25f, (1 - atime) * 1.25f, position[0], position[1]);
                if(icon!=null && !icon.isRecycled())
                	canvas.drawBitmap(icon, matrix, paint);
                canvas.restore();
                offset = step * frame;
                offset = (frame == 25) ? 0 : offset;
            } else {
                offset = 0;
            }
        }
    }
    
    /**
     * Frees the held bitmap; draw skips a null or recycled icon, and AppIconLoader2.release calls
     * this on every animator.
     */
    public void recycleIcon() {
		if(icon!=null){
			icon.recycle();
			icon = null;
		}
	}
}
