package com.dralerio.droidplugin.core;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

/**
 * A Bundle carried by a provider's cursor, as its extras.
 */
public final class CursorBundles {

    public static Cursor toCursor(Bundle bundle) {
        MatrixCursor cursor = new MatrixCursor(new String[0]);
        cursor.setExtras(bundle);
        return cursor;
    }

    public static Bundle fromCursor(Cursor cursor) {
        Bundle bundle = cursor.getExtras();
        return bundle != null ? bundle : Bundle.EMPTY;
    }
}
