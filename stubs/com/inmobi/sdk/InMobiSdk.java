// Stand-in for the InMobi SDK (com.inmobi.sdk): set-up. Nothing is contacted.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
    }
}
