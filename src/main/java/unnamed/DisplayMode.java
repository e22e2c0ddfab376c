/*
 * Maps a stored integer display setting to a mode. fromValue looks the value up in a table filled
 * from every constant when the enum class loads, and falls back to INVALID_MODE.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 展示模式
 */
public enum DisplayMode {
    // 只有桌面显示
    ONLY_LAUNCHER(0, "只有桌面显示"),

    // 任何界面均显示
    ANYWHERE(1, "任何界面均显示"),

    // 无效模式
    INVALID_MODE(-404, "无效的模式");

    private static SparseArray<DisplayMode> MODES_BY_VALUE = new SparseArray<DisplayMode>();

    private int value;
    private String label;

    static {
        DisplayMode[] modes = DisplayMode.values();
        for (DisplayMode mode : modes) {
            MODES_BY_VALUE.put(mode.getValue(), mode);
        }
    }

    DisplayMode(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public static DisplayMode fromValue(int value) {
        // For example, 1 gives ANYWHERE, while 7 finds no entry and gives INVALID_MODE.
        return MODES_BY_VALUE.get(value) == null ? INVALID_MODE : MODES_BY_VALUE.get(value);
    }
}
