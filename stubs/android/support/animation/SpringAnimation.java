// Stand-in for SpringAnimation of the Android Support dynamic-animation library
// (android.support.animation), which no registry serves: a spring that moves one float property of
// a View from its current value to a final position, a frame at a time.
package android.support.animation;

import android.animation.TimeAnimator;
import android.util.Property;
import android.view.View;

public final class SpringAnimation {
    public static final Property<View, Float> TRANSLATION_Y = View.TRANSLATION_Y;

    private final View view;
    private final Property<View, Float> property;
    private final SpringForce spring;
    private final TimeAnimator ticker = new TimeAnimator();
    private float velocity;

    public SpringAnimation(View view, Property<View, Float> property, float finalPosition) {
        this.view = view;
        this.property = property;
        this.spring = new SpringForce(finalPosition);
        ticker.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                step(deltaTime);
            }
        });
    }

    public SpringForce getSpring() {
        return spring;
    }

    public void start() {
        if (!ticker.isStarted()) {
            velocity = 0;
            ticker.start();
        }
    }

    private void step(long deltaMs) {
        float value = property.get(view);
        // Steps of at most 4 ms keep stiff springs stable.
        for (long left = deltaMs; left > 0; left -= 4) {
            float dt = Math.min(left, 4) / 1000f;
            velocity += spring.acceleration(value, velocity) * dt;
            value += velocity * dt;
        }
        if (spring.isAtRest(value, velocity)) {
            value = spring.getFinalPosition();
            ticker.end();
        }
        property.set(view, value);
    }
}
