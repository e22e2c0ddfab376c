/*
 * Base resolver whose two lookups return null for every input.
 */
package unnamed;

import android.graphics.Typeface;

public class TypefaceResolver {
    public Typeface loadTypeface(String value) {
        return null;
    }

    public String resolveFamily(String family) {
        return null;
    }
}
