/*
 * A plain FrameLayout subtype that WeatherManager.createWeatherView returns as the weather view's
 * holder; it adds no behavior.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class WeatherContainer extends FrameLayout {

	public WeatherContainer(@NonNull Context context) {
		super(context);
	}
}
