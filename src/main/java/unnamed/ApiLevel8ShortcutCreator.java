/*
 * Constructor-only subclass of RomShortcutCreator that inherits all shortcut behaviour unchanged.
 */
package unnamed;

import android.content.Context;

class ApiLevel8ShortcutCreator extends RomShortcutCreator {
    ApiLevel8ShortcutCreator(Context context) {
        super(context);
    }
}
