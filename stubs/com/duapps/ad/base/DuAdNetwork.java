// Stand-in for the DU Ad Platform SDK (com.duapps.ad.base): set-up with the placement config.
// Nothing is contacted.
package com.duapps.ad.base;

import android.content.Context;

public final class DuAdNetwork {
    private DuAdNetwork() {
    }

    public static void init(Context context, String config) {
    }
}
