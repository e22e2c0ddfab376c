/*
 * Answers whether a string equals the value of any public static final String field declared on
 * Settings.System. Those values are collected by reflection on first use and held behind a
 * SoftReference, so the set can be dropped under memory pressure and is rebuilt on the next call.
 */
package lanrovex;

import android.provider.Settings;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class SettingKeys {
    /**
     * Null until the first call; even after that, its referent may be cleared by the garbage
     * collector at any time.
     */
    private static SoftReference<Set<String>> cache;

    public static boolean isSystemSettingKey(String key) {
        Set<String> settingKeys = null;
        if (cache != null) {
            settingKeys = cache.get();
        }
        //先读缓存
        if (settingKeys == null) {
            // Re-reads the cache under the class lock, so concurrent callers that both found it
            // empty build the set only once.
            synchronized (SettingKeys.class) {
                if (cache != null) {
                    settingKeys = cache.get();
                }
                if (settingKeys == null) {
                    settingKeys = new HashSet<String>();
                    collectSettingKeys(settingKeys);
                    // The local settingKeys keeps the set strongly reachable until the contains
                    // call below, so it cannot be cleared in the middle of a call.
                    cache = new SoftReference<Set<String>>(settingKeys);
                }
            }
        }
        return settingKeys.contains(key);
    }

    private static void collectSettingKeys(Set<String> k) {
        try {
            Field[] fields = Settings.System.class.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    // Only public static final String fields qualify, and field.get(null) works
                    // because each one is static; a constant whose value is null would be added as
                    // null.
                    if ((field.getModifiers() & Modifier.FINAL) != 0 && (field.getModifiers() & Modifier.STATIC) != 0 &&
                            (field.getModifiers() & Modifier.PUBLIC) != 0 && field.getType() == String.class) {
                        String key = (String) field.get(null);
                        k.add(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
