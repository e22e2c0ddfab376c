// Stand-in for the DU weather SDK (com.daps.weather): set-up. Nothing is contacted.
package com.daps.weather;

import android.app.Application;

public final class DapWeather {
    private DapWeather() {
    }

    public static void init(Application application, int appId) {
    }
}
