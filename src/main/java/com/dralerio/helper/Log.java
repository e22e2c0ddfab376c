package com.dralerio.helper;

/**
 * The core's log: messages may carry String.format arguments; arguments that the message does
 * not format (as in Log.e(TAG, "", detail)) are appended to it.
 */
public final class Log {

    public static void v(String tag, String msg, Object... args) {
        android.util.Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Throwable tr, Object... args) {
        android.util.Log.w(tag, format(msg, args), tr);
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Throwable tr, Object... args) {
        android.util.Log.e(tag, format(msg, args), tr);
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            msg = "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        if (msg.indexOf('%') >= 0) {
            try {
                return String.format(msg, args);
            } catch (RuntimeException ignored) {
            }
        }
        StringBuilder sb = new StringBuilder(msg);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
