package unnamed;

/**
 * dp conversion; dpToPx is ViewUtils.dpToPx.
 */
public class DisplayUtils extends ViewUtils {
}
