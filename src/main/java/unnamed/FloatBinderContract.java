package unnamed;

import android.os.Binder;

/**
 * Controls of the float window service. FloatService hands a FloatControlCallback out of onBind;
 * as the binder lives in the same process, a bound client casts the IBinder it gets to this type.
 */
public interface FloatBinderContract {
    void showIcon();

    void hideIcon();

    void showPage();

    void dismissPage();

    int getIconStyle();

    void clearMaskColor(int value);

    void markFlagSet(boolean enabled);

    void setShowWeather(boolean show);

    boolean isPageShowing();

    void setSize(int size);

    int getIconMode();

    void setFlag(boolean flag);

    void setOpacity(int opacity);

    abstract class FloatControlCallback extends Binder implements FloatBinderContract {
    }
}
