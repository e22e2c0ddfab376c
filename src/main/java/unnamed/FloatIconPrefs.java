/*
 * Typed getters and setters for the floating-icon settings, all stored through PrefHelper. Unset
 * values fall back to fixed defaults: mode ANYWHERE and style LOGO.
 */
package unnamed;

import android.content.Context;

public final class FloatIconPrefs {

    /**
     * Returns false whatever the context.
     */
    public static boolean isSupported(Context context) {
        return false;
    }

    public static void setFloatIconEnabled(boolean enabled) {
        PrefHelper.putBoolean(PrefHelper.PrefKey.FLOAT_ICON_ENABLED, enabled);
    }

    /**
     * Returns ANYWHERE's value when the mode was never saved.
     */
    public static int getFloatIconMode() {
        return PrefHelper.getInt(PrefHelper.PrefKey.FLOAT_ICON_MODE,
                DisplayMode.ANYWHERE.getValue());
    }

    public static void setFloatIconMode(int iconMode) {
        PrefHelper.putInt(PrefHelper.PrefKey.FLOAT_ICON_MODE, iconMode);
    }

    /**
     * Reads the same mode key with the same default, so an unset mode is never only-launcher.
     */
    public static boolean isOnlyLauncherMode() {
        int mode = PrefHelper.getInt(PrefHelper.PrefKey.FLOAT_ICON_MODE,
                DisplayMode.ANYWHERE.getValue());
        return DisplayMode.ONLY_LAUNCHER.getValue() == mode;
    }

    /**
     * An unset style reads as LOGO's code, 1.
     */
    public static int getFloatIconStyle() {
        return PrefHelper.getInt(PrefHelper.PrefKey.FLOAT_ICON_STYLE,
                IconStyle.LOGO.getCode());
    }

    public static void setFloatIconStyle(int style) {
        PrefHelper.putInt(PrefHelper.PrefKey.FLOAT_ICON_STYLE, style);
    }

    public static void setFloatPageOpen(boolean isOpen) {
        PrefHelper.putBoolean(
                PrefHelper.PrefKey.PREF_IS_FLOAT_PAGE_OPEN, isOpen);
    }

    public static void setFloatShowWeather(boolean isOpen) {
        PrefHelper.putBoolean(
                PrefHelper.PrefKey.FLOAT_SHOW_WEATHER, isOpen);
    }
}
