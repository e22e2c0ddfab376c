package lanrovex;

import java.io.File;

public class OatUtils {

    /**
     * Reads the leading digits of an oat version such as "064\0", giving 64. No digits give 0.
     */
    public static int parseVersion(String s) {
        int v = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            v = v * 10 + (c - '0');
        }
        return v;
    }

    /**
     * The same file with its extension replaced by ext, or ext appended when the name has none.
     */
    public static File withExtension(File f, String ext) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(f.getParentFile(), name + "." + ext);
    }
}
