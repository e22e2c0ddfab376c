/*
 * Circular cleaning animation that draws a grey-to-white disc, an inner coloured circle and one of
 * three bitmaps. startAnimation runs an ObjectAnimator on the cleanState property from 0 to 1,
 * which calls setCleanState on each frame. setCleanState picks the stage, bitmap, colour and slide
 * distance, updates an optional status TextView and invalidates. In onDraw, stage 1 shakes the
 * bitmap and rains particles, stage 2 holds it still, and stage 3 slides it up into the centre.
 * Detaching cancels the animation and frees the bitmaps.
 */
package com.qihoo.magic.floatwin.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import info.cloneapp.belvatia.arm64.R;

import java.util.Random;

import unnamed.MemoryMonitor;

/**
 * Function: 火箭视图.
 */
public class RocketView extends View {
    
    private static final String TAG = RocketView.class.getSimpleName();
    
    /**
     * Ring width in pixels. innerSize is size minus margin, so the inner circle's radius is 10
     * smaller than the disc's.
     */
    private int margin = 20;
    
    /**
     * Drawing stage from 1 to 3. Starting at 3 with slideOffset 0 shows the normal bitmap centred.
     */
    private int state = 3;
    
    private Paint linePaint;
    private Paint circlePaint;
    private Paint gradientPaint;
    private Bitmap currentBitmap;
    private Bitmap normalBitmap;
    private Bitmap redBitmap;
    private Bitmap midBitmap;
    private Random random;
    private int size;
    
    private int innerSize;
    
    private int offsetX = 0;
    
    private int offsetY = 0;
    ObjectAnimator animator;
    
    private int circleColor;
    TextView statusText;
    private Particle[] particles;
    private AnimationListener listener;
    private int slideOffset = 0;
    private float lowThreshold = 0.7F;
    private float highThreshold = 0.9F;
    /**
     * A value of -1 means not yet sampled. It is set from MemoryMonitor on the first stage-2
     * update and then kept.
     */
    private int baseTraffic = -1;
    private int initialTraffic;
    
    
    public RocketView(Context context) {
        super(context);
        setWillNotDraw(false);
        init();
    }

    public RocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        init();
    }

    public void init() {
        this.linePaint = new Paint();
        this.circleColor = -1;
        this.linePaint.setColor(-1);
        this.linePaint.setStrokeWidth(3.0F);
        this.circlePaint = new Paint();
        this.circlePaint.setColor(-1);
        this.circlePaint.setAntiAlias(true);
        this.gradientPaint = new Paint();
        this.random = new Random(System.currentTimeMillis());
        this.normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mx);
        this.redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oc);
        this.midBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hz);
        
        this.currentBitmap = this.normalBitmap;
        // size comes from a dimension resource, not from measurement, and fixes the disc, the
        // particle range and the centring. For example, size 200 with a 120-pixel-wide bitmap
        // gives offsetX (200 - 120) / 2 = 40.
        size = (int) getResources().getDimension(R.dimen.ct);
        innerSize = size - margin;
        offsetX = (size - currentBitmap.getWidth()) / 2;
        offsetY = (size - currentBitmap.getHeight()) / 2;
        particles = new Particle[30];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = getRandomPoint();
        }
        initialTraffic = MemoryMonitor.getInstance().getTotalPss2();
        try {
	        if (Build.VERSION.SDK_INT >= 21) {
	        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        }
        } catch (Exception e){}
    }

    public void setTextView(TextView textView) {
    	statusText = textView;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = size / 2;
        int radius = size / 2;
        // Clips everything drawn after this to the circle, so particles and a sliding bitmap
        // beyond the edge are hidden. If clipping fails, drawing continues unclipped.
        try {
	        Path path = new Path();
	        path.addCircle(center, center, radius, Path.Direction.CW);
	        canvas.clipPath(path);
        } catch (Exception e) {
        }
        gradientPaint.setShader(new RadialGradient(center, center, size / 2, Color.parseColor("#696969"),
                Color.parseColor("#ffffff"), Shader.TileMode.CLAMP));
        canvas.drawCircle(center, center, size / 2, gradientPaint);
        
        circlePaint.setColor(circleColor);
        canvas.drawCircle(center, center, innerSize / 2, circlePaint);
        switch (state) {
            case 1: {
                // 5 - nextInt(10) gives a random jitter from -4 to 5 pixels on each axis every
                // frame, which shakes the bitmap.
                int offsetX = 5 - random.nextInt(10);
                int offsetY = 5 - random.nextInt(10);
                canvas.drawBitmap(currentBitmap, offsetX + this.offsetX, offsetY + this.offsetY, null);
                for (int i = 0; i < particles.length; i++) {
                    Particle point = particles[i];
                    // A particle below the bottom edge is replaced by a fresh one above the top.
                    // Each frame moves it down 25 pixels, so its fall speed depends on how often
                    // the view redraws.
                    if (point.y > size) {
                        point = getRandomPoint();
                        particles[i] = point;
                    }
                    point.y += 25;
                    linePaint.setColor(point.color);
                    canvas.drawLine(point.x, point.y, point.x, point.y + point.length, linePaint);
                }
                break;
            }
            case 2:
                canvas.drawBitmap(currentBitmap, offsetX, offsetY, null);
                break;
            case 3: {
                // slideOffset pushes the bitmap down from its centred position and shrinks to 0 as
                // progress reaches 1, so the bitmap rises into the centre.
                int startY = this.offsetY - 0 + slideOffset;
                int endY = 0 - size;
                float factor = (offsetY - startY) / (float) (offsetY - endY);
                int topAlpha = (int) (255 * (1 - factor));
                int bottomAlpha = (int) (255 * factor);
                int circleAlpha = (int) (255 * (1 - factor));
                canvas.drawBitmap(currentBitmap, offsetX, startY, null);
                // Stage 3 makes the view clickable again, undoing the setClickable(false) in
                // startAnimation.
                setClickable(true);
                break;
            }
            default:
                canvas.drawBitmap(currentBitmap, offsetX, offsetY, null);
                break;
        }
    }
    
    public void setCleanState(float progress) {
        if (progress < lowThreshold) {
            state = 1;
            circleColor = 0xffFE5940;
            currentBitmap = redBitmap;
            offsetX = (size - currentBitmap.getWidth()) / 2;
            offsetY = (size - currentBitmap.getHeight()) / 2;
        } else if (progress < highThreshold) {
            state = 2;
            circleColor = 0xffffffff;
            currentBitmap = midBitmap;
            offsetX = (size - currentBitmap.getWidth()) / 2;
            offsetY = (size - currentBitmap.getHeight()) / 2;
            if (baseTraffic < 0) {
            	// Example: with initialTraffic 30720 and baseTraffic 10240, trafficDelta is 20,
            	// which is above 10, so string bg is shown with "20". A delta of 10 or less shows
            	// bh.
            	baseTraffic = MemoryMonitor.getInstance().getTotalPss2();
            }
            if (statusText != null) {
            	int trafficDelta = (initialTraffic - baseTraffic) / 1024;
            	if (trafficDelta > 10) {
            		statusText.setText(getResources().getString(R.string.bg, String.valueOf(trafficDelta)));
            	} else {
            		statusText.setText(getResources().getString(R.string.bh));
            	}
            }
        } else {
            state = 3;
            circleColor = 0xffffffff;
            // Computed before the bitmap switch, so it uses the offsetY and height of the bitmap
            // shown before this call. Progress 0.95 gives half of offsetY plus height, 0.9 gives
            // the full amount, and 1.0 gives 0.
            slideOffset = (int) ((1 - progress) / 0.1F * (offsetY + currentBitmap.getHeight()));
            currentBitmap = normalBitmap;
            offsetX = (size - currentBitmap.getWidth()) / 2;
            offsetY = (size - currentBitmap.getHeight()) / 2;
            if (statusText != null) {
            	// Only a progress of exactly 1 sets the final text.
            	if (1 == progress) {
            		statusText.setText(getResources().getString(R.string.ba));
            	}
            }
        }
        invalidate();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling first stops setCleanState from running against the bitmaps that are recycled
        // and nulled below.
        if (animator != null) {
            animator.cancel();
        }
        if (normalBitmap != null) {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        if (redBitmap != null) {
            redBitmap.recycle();
            redBitmap = null;
        }
        if (midBitmap != null) {
            midBitmap.recycle();
            midBitmap = null;
        }
    }

    public void startAnimation(int animateTime) {
        // The animator is built only once, so the duration from the first call is kept and later
        // animateTime values are ignored. Each call restarts the animation from 0.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "cleanState", new float[] { 0.0f, 1.0f });
            animator.setDuration(animateTime);
        }
        animator.start();
        setClickable(false);
    }

    private Particle getRandomPoint() {
        Particle point = new Particle();
        // x lies in [0, size) and y in (-size, 0], so a particle starts above the disc. length
        // runs from 20 to 69 pixels, and the colour is white with alpha 0 to 254.
        point.x = random.nextInt(size);
        point.y = (0 - random.nextInt(size));
        point.length = (random.nextInt(50) + 20);
        point.color = Color.argb(random.nextInt(255), 255, 255, 255);
        return point;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public interface AnimationListener {
    }
    
    class Particle {
        int x;
        int y;
        int length;
        int color;

        private Particle() {
        }
    }
}
