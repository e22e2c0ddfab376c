/*
 * Shortcut creator that adds nothing to RomShortcutCreator; only its log tag differs.
 */
package unnamed;

import android.content.Context;

class Api25ShortcutCreator extends RomShortcutCreator {
    private static final String TAG = Api25ShortcutCreator.class.getSimpleName();

    Api25ShortcutCreator(Context context) {
        super(context);
    }
}
