// Stand-in for the DU weather SDK (com.daps.weather.weathercard): the weather card. No weather is
// fetched, so the card stays empty.
package com.daps.weather.weathercard;

import android.content.Context;
import android.widget.FrameLayout;

public class DapWeatherView extends FrameLayout {
    public DapWeatherView(Context context) {
        super(context);
    }

    public void load() {
    }
}
