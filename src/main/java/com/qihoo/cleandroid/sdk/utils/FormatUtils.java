package com.qihoo.cleandroid.sdk.utils;

import java.util.Locale;

public class FormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Splits a size in bytes into its number and unit, e.g. 1536 gives {"1.50", "KB"}.
     */
    public static String[] getFormatSizeSource(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.2f", value), UNITS[unit]};
    }

    public static String formatTrashSize(long size) {
        String[] values = getFormatSizeSource(size);
        return values[0] + values[1];
    }
}
