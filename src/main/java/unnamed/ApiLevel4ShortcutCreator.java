/*
 * Shortcut creator subclass with no overrides, so it keeps the DefaultShortcutCreator behaviour
 * inherited through RomShortcutCreator.
 */
package unnamed;

import android.content.Context;

class ApiLevel4ShortcutCreator extends RomShortcutCreator {
    private static final String TAG = ApiLevel4ShortcutCreator.class.getSimpleName();

    ApiLevel4ShortcutCreator(Context context) {
        super(context);
    }
}
