/*
 * Reads and writes typed values in the preference store named "pref_float", keyed by the PrefKey
 * enum. A null key returns the given default, or writes nothing.
 */
package unnamed;

/**
 * Helper for simplify SharedPreferences manipulation
 * 
 */
public class PrefHelper {

    /**
     * Stored key names are the constant names in lower case, for example FLOAT_ICON_MODE is stored
     * as "float_icon_mode".
     */
    public enum PrefKey {
        ONCE_NEW,
        FLOAT_ICON_ENABLED, FLOAT_ICON_MODE, FLOAT_ICON_STYLE, // 悬浮窗样式
        PREF_IS_FLOAT_PAGE_OPEN, 
        FETCH_WEATHER_TIMESTAMP, 
        PREF_LAST_WEATHER, 
        FLOATICON_X, 
        FLOATICON_Y, 
        FLOATICON_X_LAND, 
        FLOATICON_Y_LAND, 
        FLOAT_SHOW_WEATHER, 
        FLOAT_SHOW_ICON_MSG, 
        FLOAT_LAST_REPORT_TIME, 
        BR_ACTIVITY_SHELL, 
        TYPE_DEBUG_MODE, 
        FLOAT_LOOK_TIME, 
        NEWS_SWITCHER, 
        APULL_GUIDE_SHOWN, 
        AUTO_HIDE_FULL_SCREEN;
        
        /**
         * Changing this mapping would orphan every value already stored under the lower-case
         * names.
         */
        @Override
        public  String toString() {
            return super.toString().toLowerCase();
        }
    }


    /**
     * Returns defVal when the key is null or has no stored value.
     */
    public static int getInt(PrefKey key, int defVal) {
		return (key != null) ? PrefsHelper.getPrefs("pref_float").getInt(
				key.toString(), defVal) : defVal;
    }

    public static boolean getBoolean(PrefKey key, boolean defVal) {
        return (key != null) ? PrefsHelper.getPrefs("pref_float").getBoolean(
                key.toString(), defVal) : defVal;
    }

    /**
     * apply() commits the change to memory at once and writes it to disk in the background.
     */
    public static void putBoolean(PrefKey key, boolean value) {
        if (key != null) {
        	PrefsHelper.getPrefs("pref_float").edit().putBoolean(
                    key.toString(), value).apply();
        }
    }

    public static void putInt(PrefKey key, int value) {
        if (key != null) {
        	PrefsHelper.getPrefs("pref_float").edit().putInt(
                    key.toString(), value).apply();
        }
    }

    public static boolean contains(PrefKey key) {
        return key != null && PrefsHelper.getPrefs("pref_float")
                .contains(key.toString());
    }
}
