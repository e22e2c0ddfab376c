/*
 * Identifies the device vendor from Build.MANUFACTURER and reads vendor ROM version strings from
 * system properties through a reflected SystemProperties.get. Each string is turned into an
 * integer code, or -1 when it is absent or does not parse. It also asks the runtime through
 * reflection whether it runs 64-bit, answering false on any failure.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class RomUtils {

    /**
     * Resolved once at class load. If the lookup fails it stays null, and every property read
     * below then returns null.
     */
    private static final Method systemPropertyGetter;

    static {
        Method method = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            method = systemPropertiesClass.getDeclaredMethod("get", String.class);
        } catch (Throwable ignore) {
        }
        systemPropertyGetter = method;
    }

    private static String getSystemProperty(String key) {
        String value = null;
        if (systemPropertyGetter != null) {
            try {
                // The target is a static method, so the receiver is null. Any failure in the call
                // or in toString is swallowed and the result stays null.
                Object obj = systemPropertyGetter.invoke(null, key);
                value = obj.toString();
            } catch (Throwable ignore) {
            }
        }
        return value;
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isZuk() {
        return "ZUK".equalsIgnoreCase(Build.MANUFACTURER);
    }
    public static boolean is360() {
        // Needs both the manufacturer match and a device name beginning with QK.
        return "360".equalsIgnoreCase(Build.MANUFACTURER) && Build.DEVICE.startsWith("QK");
    }
    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getOppoRomVersion() {
        return getSystemProperty("ro.build.version.opporom");
    }

    // "V3.0" --> 3
    public static int getOppoRomVersionCode() {
        String v = getOppoRomVersion();

        if (!TextUtils.isEmpty(v)) {
            try {
                // Takes the text between a one-character prefix and the first dot: "V3.0" gives
                // substring(1, 2), which is "3". With no dot, indexOf returns -1, substring
                // throws, and the method returns -1.
                v = v.substring("V".length(), v.indexOf("."));
                return Integer.parseInt(v);
            } catch (Throwable ignore) {
            }
        }

        return -1;
    }

    public static String getVivoOsVersion() {
        return getSystemProperty("ro.vivo.os.version");
    }

    // "4.1" --> 41
    public static int getVivoOsVersionCode() {
        String v = getVivoOsVersion();

        if (!TextUtils.isEmpty(v)) {
            try {
                // Without a dot, indexOf returns -1 and substring throws, which is caught and
                // yields -1.
                int intMainV = Integer.parseInt(v.substring(0, v.indexOf("."))) * 10;
                int intMinorV = Integer.parseInt(v.substring(v.indexOf(".") + 1));

                return intMainV + intMinorV;
            } catch (Throwable ignore) {
            }
        }

        return -1;
    }

    public static String getEmuiVersion() {
        return getSystemProperty("ro.build.version.emui");
    }

    // "EmotionUI_3.1" --> 3
    public static int getEmuiVersionCode() {
        String v = getEmuiVersion();

        if (!TextUtils.isEmpty(v)) {
            try {
                // Drops the first ten characters, whatever they are, and keeps everything up to
                // the first dot. A string of another shape makes substring or parseInt throw,
                // giving -1.
                v = v.substring("EmotionUI_".length(), v.indexOf("."));
                return Integer.parseInt(v);
            } catch (Throwable ignore) {
            }
        }

        return -1;
    }

    public static String getMiuiVersionName() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    public static int getMiuiVersionCode() {
        String v = getMiuiVersionName();

        if (!TextUtils.isEmpty(v)) {
            try {
                // Drops only the first character and parses the rest, so "V12" gives 12. Any
                // further text, such as a dot, makes parseInt throw and the result -1.
                v = v.substring("V".length());
                return Integer.parseInt(v);
            } catch (Throwable ignore) {
            }
        }

        return -1;
    }

    public static boolean is64BitRuntime() {
        boolean b = false;
        try {
            // VMRuntime is not consulted below API 21; there the answer is false.
            if (Build.VERSION.SDK_INT < 21) {
                return false;
            }
            Class vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            if (vmRuntimeClass == null) {
                return false;
            }
            Method getRuntimeMethod = vmRuntimeClass.getDeclaredMethod("getRuntime");
            if (getRuntimeMethod == null) {
                return false;
            }
            Object vmRuntimeObject = getRuntimeMethod.invoke(null);
            if (vmRuntimeObject == null) {
                return false;
            }
            Method is64BitMethod = vmRuntimeClass.getDeclaredMethod("is64Bit");
            if (is64BitMethod == null) {
                return false;
            }
            // Only a Boolean result is used. Anything else, or any exception along the way, leaves
            // b false.
            Object b64 = is64BitMethod.invoke(vmRuntimeObject);
            if (b64 instanceof Boolean) {
                b = (boolean) b64;
            }
        } catch (Throwable t) {

        }
        return b;
    }
}
