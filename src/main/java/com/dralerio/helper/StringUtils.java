package com.dralerio.helper;

/**
 * A copy runs in a stub slot n: the process "host:Plugin<n>" and the stub class
 * "...ActivityStub$Plugin<n>" both simplify to "Plugin<n>".
 */
public final class StringUtils {

    /**
     * The slot part of a process or stub class name (after the last ':' or '$', ending in the slot
     * number); null when the name has none, as for the host's own processes.
     */
    public static String simplify(String name) {
        if (name == null) {
            return null;
        }
        int cut = Math.max(name.lastIndexOf(':'), name.lastIndexOf('$'));
        if (cut < 0 || cut == name.length() - 1 || !Character.isDigit(name.charAt(name.length() - 1))) {
            return null;
        }
        return name.substring(cut + 1);
    }

    /**
     * The trailing decimal index of a stub name, e.g. "3" for "...$Plugin3"; null when there is
     * none.
     */
    public static String extractIndex(String name) {
        if (name == null) {
            return null;
        }
        int i = name.length();
        while (i > 0 && Character.isDigit(name.charAt(i - 1))) {
            i--;
        }
        return i < name.length() ? name.substring(i) : null;
    }
}
