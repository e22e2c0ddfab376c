/*
 * Constructor-only RomShortcutCreator subclass; apart from its log tag it keeps the inherited
 * behaviour.
 */
package unnamed;

import android.content.Context;

class RomBShortcutCreator extends RomShortcutCreator {
    private static final String TAG = RomBShortcutCreator.class.getSimpleName();

    RomBShortcutCreator(Context context) {
        super(context);
    }
}
