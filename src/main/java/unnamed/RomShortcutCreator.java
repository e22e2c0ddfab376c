/*
 * Abstract base for the ROM-specific creators; it adds nothing to DefaultShortcutCreator beyond a
 * log tag.
 */
package unnamed;

import android.content.Context;

abstract class RomShortcutCreator extends DefaultShortcutCreator {
    private static final String TAG = RomShortcutCreator.class.getSimpleName();

    RomShortcutCreator(Context context) {
        super(context);
    }
}
