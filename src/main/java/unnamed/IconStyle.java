/*
 * Floating-icon styles keyed by int code. The codes are looked up through a table built once when
 * the class loads.
 */
package unnamed;

import android.util.SparseArray;

public enum IconStyle {
    // 安仔样式
    ANZAI(0, "安仔"),
    // 图标样式
    LOGO(1, "图标"),
    
    /**
     * Sentinel returned by fromCode for any code with no matching style.
     */
    INVALID_STYLE(-404, "无效的样式");
    
    private int code;
    private String label;
    
    private IconStyle(int code, String label) {
        this.code = code;
        this.label = label;
    }
    
    public int getCode() {
        return code;
    }
    
    /**
     * Filled from values() in the static block below, so every constant, INVALID_STYLE included,
     * can be looked up by its code.
     */
    private static SparseArray<IconStyle> codeMap = new SparseArray<IconStyle>();
    static {
        IconStyle[] styles = IconStyle.values();
        for (IconStyle s : styles) {
            codeMap.put(s.getCode(), s);
        }
    }
    
    /**
     * Unknown codes map to INVALID_STYLE, for example 5 gives INVALID_STYLE and 1 gives LOGO.
     */
    public static IconStyle fromCode(int code) {
        return codeMap.get(code)==null ? INVALID_STYLE : codeMap.get(code);
    }
}
