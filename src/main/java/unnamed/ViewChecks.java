package unnamed;

import android.view.View;

class ViewChecks {

    /**
     * True when the view itself is VISIBLE and not fully transparent.
     */
    static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0f;
    }
}
