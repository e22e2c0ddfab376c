/*
 * Parses a numeric stub index out of a service name, returning -1 on failure, and checks an index
 * against the range 0 to 119.
 */
package lanrovex;

import com.dralerio.helper.Log;
import com.dralerio.helper.StringUtils;

public final class StubIndex {

    public static boolean isValidStubIndex(int index) {
        // Both bounds matter: 119 passes, while 120 and -1 fail, so the -1 error value from
        // parseStubName is always rejected here.
        return index >= 0 && index < 120;
    }

    public static int parseStubName(String serviceName) {
        String stubName = StringUtils.extractIndex(serviceName);
        int index;
        if (stubName != null) {
            // Integer.valueOf throws NumberFormatException if the extracted text is not a decimal
            // int; only a null extraction takes the logged -1 path.
            index = Integer.valueOf(stubName);
        } else {
            Log.e(StubIndex.class.getSimpleName(), "parse Stub Name Error!--" + serviceName);
            index = -1;
        }
        return index;
    }
}
