// Stand-in for the DU weather SDK (com.daps.weather.floatdisplay): the floating search window
// switch. The stand-in has no window, so the switch is only kept.
package com.daps.weather.floatdisplay;

import android.content.Context;

public final class FloatDisplayController {
    private static boolean floatSearchWindowShown;

    private FloatDisplayController() {
    }

    public static void setFloatSerachWindowIsShow(Context context, boolean show) {
        floatSearchWindowShown = show;
    }
}
