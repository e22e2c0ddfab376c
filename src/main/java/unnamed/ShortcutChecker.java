/*
 * Reports whether the launcher favorites already hold a row whose title equals the given one and
 * whose intent matches the encoded fields of the given Intent, by sending a where clause through
 * LauncherSettings.queryFavorites.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public final class ShortcutChecker {
    public static boolean hasShortcut(Context context, String title, Intent intent) {
        // single quotes are doubled so they cannot end the SQL string literal
        String safeTitle = title == null ? null : title.replace("'", "''");
        // Title must match exactly, while the intent column uses LIKE. Example: title Mail and an
        // Intent with only action MAIN give title='Mail' and intent like
        // '%action=android.intent.action.MAIN%'.
        String query = FavoritesColumn.TITLE.columnName + "='" + safeTitle + "' and " + FavoritesColumn.INTENT.columnName + " like '" + IntentEncoder.encodeIntent(intent).replace("'", "''") + "'";
        // A null cursor, from no usable provider or a failed query, counts as no shortcut.
        Cursor cursor = LauncherSettings.queryFavorites(context, FavoritesColumn.DEFAULT_PROJECTION, query, null, null);
        if(null != cursor) {
            boolean found;
            try {
                // Any row means a match; if reading throws, the cursor is closed before the error
                // is rethrown.
                found = cursor.moveToFirst();
            } catch(Throwable error) {
                CloseUtils.close(cursor);
                throw error;
            }

            if(found) {
                CloseUtils.close(cursor);
                return true;
            }
        }

        CloseUtils.close(cursor);
        return false;
    }
}
