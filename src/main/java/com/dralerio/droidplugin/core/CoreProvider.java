package com.dralerio.droidplugin.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.dralerio.droidplugin.PluginApplication;
import com.qihoo.msdocker.MSDocker;

/**
 * The core's provider. Its root answers a process of a stub slot which user it runs: query with
 * the process name as selection gives a cursor whose bundle holds "userId" (-1 when no copy was
 * started there). The path "platform_cache" keeps the package checkers' verdicts.
 */
public class CoreProvider extends ContentProvider {

    public static final String AUTHORITY = PluginApplication.getAppContext().getPackageName() + ".core";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static final String PLATFORM_CACHE = "platform_cache";

    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), "docker_core.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE platform_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "cache_key TEXT UNIQUE ON CONFLICT REPLACE, relevance INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isPlatformCache(Uri uri) {
        return PLATFORM_CACHE.equals(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isPlatformCache(uri)) {
            return db.getReadableDatabase().query(PLATFORM_CACHE, projection, selection, selectionArgs, null, null, sortOrder);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("userId", MSDocker.pluginManager().getUserIdForProcess(selection));
        return CursorBundles.toCursor(bundle);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!isPlatformCache(uri)) {
            return null;
        }
        long id = db.getWritableDatabase().insert(PLATFORM_CACHE, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return isPlatformCache(uri) ? db.getWritableDatabase().delete(PLATFORM_CACHE, selection, selectionArgs) : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return isPlatformCache(uri) ? db.getWritableDatabase().update(PLATFORM_CACHE, values, selection, selectionArgs) : 0;
    }
}
