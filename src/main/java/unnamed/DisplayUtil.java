package unnamed;

/**
 * dp conversion; dpToPx is ViewUtils.dpToPx.
 */
public class DisplayUtil extends ViewUtils {
}
