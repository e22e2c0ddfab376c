package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.magic.DockerApplication;

/**
 * The app's SharedPreferences. A null or absent name is the one default store, whichever accessor
 * opens it; any other name opens that preferences file.
 */
public class PrefsHelper {

    public static SharedPreferences getPrefs(String name) {
        return DockerApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return getPrefs(null);
    }

    public static SharedPreferences getDefaultPrefs() {
        return getPrefs(null);
    }

    public static SharedPreferences getInstance() {
        return getPrefs(null);
    }

    public static SharedPreferences getPreferences() {
        return getPrefs(null);
    }

    public static SharedPreferences getPreferences(String name) {
        return getPrefs(name);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getPrefs(name);
    }

    public static boolean get(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static int get(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void put(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        put(key, value);
    }

    public static int getInt(String key, int defValue) {
        return get(key, defValue);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }
}
