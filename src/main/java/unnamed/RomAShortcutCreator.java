/*
 * Constructor-only RomShortcutCreator subclass; apart from its log tag it keeps the inherited
 * behaviour.
 */
package unnamed;

import android.content.Context;

class RomAShortcutCreator extends RomShortcutCreator {
    private static final String TAG = RomAShortcutCreator.class.getSimpleName();

    RomAShortcutCreator(Context context) {
        super(context);
    }
}
