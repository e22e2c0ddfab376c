/*
 * An immutable pair of text and index; the constructor is private, so of is the only way to build
 * one, and it always marks the value valid.
 */
package unnamed;

import android.support.annotation.NonNull;

public class TaggedValue {

    private final boolean valid;
    @NonNull
    private final String text;
    private final int index;

    private TaggedValue(boolean valid, @NonNull String text, int index) {
        this.valid = valid;
        this.text = text;
        this.index = index;
    }

    @NonNull
    public static TaggedValue of(@NonNull final String text, final int index) {
        return new TaggedValue(true, text, index);
    }

}
