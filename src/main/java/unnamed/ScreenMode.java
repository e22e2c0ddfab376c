/*
 * Screen display modes keyed by int code. Each code equals the constant's ordinal, so an ordinal
 * sent in a broadcast decodes through fromCode.
 */
package unnamed;

import android.util.SparseArray;

public enum ScreenMode {
    // 常规模式
    NORMAL(0, "普通模式"),
    // 全局模式
    FULL_SCREEN(1, "全局模式");

    private int code;
    private String label;
    
    private ScreenMode(int code, String label) {
        this.code = code;
        this.label = label;
    }
    
    public int getCode() {
        return code;
    }
    
    /**
     * Built once from values(), so every constant can be looked up by its code.
     */
    private static SparseArray<ScreenMode> codeMap = new SparseArray<ScreenMode>();
    static {
        ScreenMode[] modes = ScreenMode.values();
        for (ScreenMode s : modes) {
            codeMap.put(s.getCode(), s);
        }
    }
    
    /**
     * Returns null for any code other than 0 or 1, because SparseArray.get gives null when the key
     * is absent.
     */
    public static ScreenMode fromCode(int code) {
        return codeMap.get(code);
    }
}
