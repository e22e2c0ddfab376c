/*
 * Implements the adjuster by shifting a color's HSV components, with enable flags set through
 * chainable setters that do not affect the transforms themselves.
 */
package unnamed;

import android.graphics.Color;

public class DefaultColorAdjuster implements ColorAdjuster {
    private boolean darkenEnabled;
    private boolean lightenEnabled;

    @Override
    public boolean isDarkenEnabled() {
        return darkenEnabled;
    }
    @Override
    public int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Lowers value by 0.1 on its 0 to 1 scale. Input alpha is dropped, since the HSV round
        // trip returns an opaque color.
        hsv[2] -= 0.1f;

        return Color.HSVToColor(hsv);
    }

    @Override
    public boolean isLightenEnabled() {
        return lightenEnabled;
    }
    @Override
    public int lighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Washes the color out: saturation drops by 0.3 and value rises by 0.3.
        hsv[1] -= 0.3f;
        hsv[2] += 0.3f;

        return Color.HSVToColor(hsv);
    }

    public DefaultColorAdjuster setDarkenEnabled(boolean darkenEnabled) {
        this.darkenEnabled = darkenEnabled;
        return this;
    }
    public DefaultColorAdjuster setLightenEnabled(boolean lightenEnabled) {
        this.lightenEnabled = lightenEnabled;
        return this;
    }
}
