package unnamed;

import android.view.ViewConfiguration;

import com.qihoo.magic.DockerApplication;

/**
 * Screen sizes for the float window; dpToPx is ViewUtils.dpToPx.
 */
public class ScreenMetrics extends DensityUtil {

    public static int getTouchSlop() {
        return ViewConfiguration.get(DockerApplication.getAppContext()).getScaledTouchSlop();
    }
}
