/*
 * Pairs each color transform, darken and lighten, with its own enable flag.
 */
package unnamed;

public interface ColorAdjuster {
    boolean isDarkenEnabled();
    int darken(int color);
    boolean isLightenEnabled();
    int lighten(int color);
}
