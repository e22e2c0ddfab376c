// Stand-in for SpringForce of the Android Support dynamic-animation library
// (android.support.animation), which no registry serves: a damped spring pulling towards a final
// position, with the library's defaults (stiffness 1500, damping ratio 0.5).
package android.support.animation;

public final class SpringForce {
    private final float finalPosition;
    private float stiffness = 1500f;
    private float dampingRatio = 0.5f;

    SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    float getFinalPosition() {
        return finalPosition;
    }

    // Unit mass: a = -k x - 2 zeta sqrt(k) v.
    float acceleration(float value, float velocity) {
        return -stiffness * (value - finalPosition) - 2f * dampingRatio * (float) Math.sqrt(stiffness) * velocity;
    }

    // At rest within 0.75 px and 0.75 px per frame at 62.5 frames a second, as the library does.
    boolean isAtRest(float value, float velocity) {
        return Math.abs(value - finalPosition) < 0.75f && Math.abs(velocity) < 0.75f * 62.5f;
    }
}
