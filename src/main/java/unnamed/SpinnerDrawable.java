/*
 * Draws a layered circular spinner: a background disc, a partial ring, a partial wedge, inner
 * discs and a centre icon. The mode set by setMode chooses the look. SCALE grows the icon with the
 * level; ROTATE spins three layers at different speeds and ignores the level; BOUNCE spins the
 * same layers while shrinking them as the level rises, and above 70% draws a second image growing
 * in their place. Angles advance on each draw call, so spin speed follows the frame rate rather
 * than time. Geometry comes from dimension resources and the bounds set in onBoundsChange.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import info.cloneapp.belvatia.arm64.R;

public class SpinnerDrawable extends AnimatedLevelDrawable {

    public static enum AnimMode {
        SCALE, ROTATE, BOUNCE
    }

    private Context context;
    private Paint bgPaint, ringPaint;
    private float strokeWidth, outerRadius;

    private Paint arcPaint;
    private Paint innerPaint, centerPaint;
    private float centerX, centerY, arcRadius, innerRadius, iconRadius, centerRadius;
    private Drawable iconDrawable;

    private float bounceRadius;
    private Drawable bounceDrawable;

    /**
     * Reused on every bounds change so no rectangles are allocated per layout.
     */
    private RectF arcRect = new RectF();
    private RectF innerArcRect = new RectF();

    public SpinnerDrawable(Context context) {
        this.context = context;
        setup();
    }

    private void setup() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(0x33FFFFFF);
        bgPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(0x20FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);

        strokeWidth = context.getResources().getDimension(R.dimen.hn);
        outerRadius = context.getResources().getDimension(R.dimen.hm);
        ringPaint.setStrokeWidth(strokeWidth);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(0xB3FFFFFF);
        arcPaint.setStyle(Paint.Style.FILL);
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(0xFFFFFFFF);
        innerPaint.setStyle(Paint.Style.FILL);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(0xFF0B183E);
        centerPaint.setStyle(Paint.Style.FILL);

        arcRadius = context.getResources().getDimension(R.dimen.hq);
        innerRadius = context.getResources().getDimension(R.dimen.hp);
        centerRadius = context.getResources().getDimension(R.dimen.ho);

        iconDrawable = context.getResources().getDrawable(R.drawable.i0);
        iconRadius = context.getResources().getDimension(R.dimen.hs);

        bounceDrawable = context.getResources().getDrawable(R.drawable.i1);
        bounceRadius = context.getResources().getDimension(R.dimen.hr);
    }

    /**
     * Intrinsic size is the outer disc's diameter.
     */
    @Override
    public int getIntrinsicWidth() {
        return (int) (outerRadius * 2);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (outerRadius * 2);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();

        // The ring rectangle is inset by half the stroke so the stroked ring stays inside the
        // bounds.
        arcRect.set(bounds.left + strokeWidth / 2, bounds.top + strokeWidth / 2, bounds.right - strokeWidth / 2,
                bounds.bottom - strokeWidth / 2);
        innerArcRect.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY
                + arcRadius);
        iconDrawable.setBounds((int) (centerX - iconRadius), (int) (centerY - iconRadius), (int) (centerX + iconRadius), (int) (centerY + iconRadius));
        bounceDrawable.setBounds(
                (int) (centerX - bounceRadius),
                (int) (centerY - bounceRadius),
                (int) (centerX + bounceRadius),
                (int) (centerY + bounceRadius));
        // Per-draw angle increments in degrees; one device model string gets larger steps. The
        // steps are 0 until the first bounds change, so nothing spins before then.
        if (Build.MODEL.equals("MI 3")) {
            step1 = 4.0f;
            step2 = 15;
            step3 = 40;
        } else {
            step1 = 3.0f;
            step2 = 10;
            step3 = 24;
        }
    }

    /**
     * Accumulated rotation in degrees. The angles are never reset, so switching modes continues
     * from the last angle.
     */
    float angle1 = 0;
    float angle2 = 0;
    float angle3 = 0;
    float step1 = 0.0f;
    float step2 = 0.0f;
    float step3 = 0.0f;
    /**
     * Kept apart from the base class's level-animation mode; it only selects which draw routine
     * runs.
     */
    private AnimMode mode2 = AnimMode.SCALE;

    public void setMode(AnimMode mode) {
        mode2 = mode;
    }

    @Override
    public void draw(Canvas canvas) {
        drawCurrent(canvas);
    }

    private void drawCurrent(Canvas canvas) {
        if (mode2 == AnimMode.SCALE) {
            drawScale(canvas, getLevel());
        } else if (mode2 == AnimMode.ROTATE) {
            drawRotate(canvas, getLevel());
        } else {
            drawBounce(canvas, getLevel());
        }
    }

    /**
     * ratio is level/10000, floored at 0.01 so the scale never reaches zero; level 5000 draws the
     * icon at half size. Only the icon scales, and the discs and arcs stay full size.
     */
    private void drawScale(Canvas canvas, int level) {
        float ratio = (float) (level) / 10000.0f;
        if (ratio < 0.01f) {
            ratio = 0.01f;
        }

        canvas.drawCircle(centerX, centerY, outerRadius, bgPaint);
        // The ring starts at -90 (the top) and sweeps 270 degrees. The wedge starts at 30 and uses
        // the centre, so it fills as a pie slice.
        canvas.drawArc(arcRect, -90, 270, false, ringPaint);
        canvas.drawArc(innerArcRect, 30, 270, true, arcPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        canvas.drawCircle(centerX, centerY, centerRadius, centerPaint);

        // Scale icon
        canvas.save();
        canvas.scale(ratio, ratio, centerX, centerY);
        iconDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The spinner scales by 1 - ratio and the bounce image by ratio. At level 8000 the spinner is
     * drawn at 0.2 and the image at 0.8. Because ratio is floored at 0.01, the spinner scale is at
     * most 0.99.
     */
    private void drawBounce(Canvas canvas, int level) {
        float ratio = (float) (level) / 10000.0f;
        if (ratio < 0.01f) {
            ratio = 0.01f;
        }

        canvas.save();

        float scale = 1 - ratio;
        canvas.scale(scale, scale, centerX, centerY);

        // The rotations stack within one save: the wedge layer turns by angle2 - angle1 and the
        // icon by angle2 - angle1 - angle3, unlike drawRotate, which restores between layers.
        angle1 += step1;
        canvas.rotate(-angle1, centerX, centerY);
        canvas.drawCircle(centerX, centerY, outerRadius, bgPaint);
        canvas.drawArc(arcRect, -90, 270, false, ringPaint);

        angle2 += step2;
        canvas.rotate(angle2, centerX, centerY);
        canvas.drawArc(innerArcRect, 30, 270, true, arcPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        canvas.drawCircle(centerX, centerY, centerRadius, centerPaint);

        angle3 += step3;
        canvas.rotate(-angle3, centerX, centerY);
        iconDrawable.draw(canvas);
        canvas.restore();

        // The bounce image appears only above level 7000.
        if (ratio > 0.7f) {
            canvas.save();
            canvas.scale(ratio, ratio, centerX, centerY);
            bounceDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Ignores the level. Each layer is saved and restored, so it turns by its own angle only: the
     * outer layer counter-clockwise by angle1, the wedge and discs clockwise by angle2, and the
     * icon counter-clockwise by angle3.
     */
    private void drawRotate(Canvas canvas, int level) {
        canvas.save();
        angle1 += step1;
        canvas.rotate(-angle1, centerX, centerY);
        canvas.drawCircle(centerX, centerY, outerRadius, bgPaint);
        canvas.drawArc(arcRect, -90, 270, false, ringPaint);
        canvas.restore();

        canvas.save();
        angle2 += step2;
        canvas.rotate(angle2, centerX, centerY);
        canvas.drawArc(innerArcRect, 30, 270, true, arcPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        canvas.drawCircle(centerX, centerY, centerRadius, centerPaint);
        canvas.restore();

        canvas.save();
        angle3 += step3;
        canvas.rotate(-angle3, centerX, centerY);
        iconDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
