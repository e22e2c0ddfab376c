/*
 * Exposes the plugins table of PluginDbHelper through a single content URI, matched as code 0.
 * Queries are allowed for the app itself and for any package sharing at least one signing
 * certificate with it. Inserts, updates and deletes are allowed only for the app's own package.
 * Each operation resolves its caller through callerPackage and applies its check first. A refused
 * caller or an unmatched URI yields null or 0 rather than an exception, and only getType throws on
 * unknown URIs.
 */
package com.qihoo.magic.databases;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import unnamed.PluginDbHelper;

public class DockerDBProvider extends ContentProvider {

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH) {
        {
            addURI(PluginDbHelper.AUTHORITY, "plugins", 0);
        }
    };

    /**
     * Each exposed column maps to itself. A null projection therefore selects exactly these six
     * columns, and a requested column outside the map makes SQLiteQueryBuilder reject the query.
     */
    private static final Map<String, String> projectionMap = new HashMap<String, String>() {
        {
            put("package_name", "package_name");
            put("mutiple_name", "mutiple_name");
            put("position_index", "position_index");
            put("groupid", "groupid");
            put("use_flag", "use_flag");
            put("ext1", "ext1");
        }
    };

    private PluginDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new PluginDbHelper(getContext());
        return false;
    }

    /**
     * Returns true at once when the caller is this app. Otherwise it returns true only if any one
     * of the caller's certificates equals any one of this app's, and false when the caller package
     * cannot be found.
     */
    private boolean hasSameSignature(String fromCaller) {
        boolean ret = true;
        Context ctx = getContext();
        if (ctx == null || !ctx.getPackageName().equals(fromCaller)) {
            PackageManager pm = ctx.getPackageManager();
            ret = false;
            try {
                PackageInfo mine = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
                PackageInfo caller = pm.getPackageInfo(fromCaller, PackageManager.GET_SIGNATURES);
                Signature[] mineSign = mine.signatures;
                Signature[] callerSign = caller.signatures;
                for (Signature s1 : mineSign) {
                    for (Signature s2 : callerSign) {
                        if (s1.equals(s2)) {
                            return true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // unknown package: treated as not matching
            }
        }
        return ret;
    }

    /**
     * A call made in this process without a binder hop has no calling package: it is the app's
     * own.
     */
    private String callerPackage() {
        String caller = getCallingPackage();
        return caller != null ? caller : getContext().getPackageName();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String caller = callerPackage();
        // The cursor stays null for a refused caller or for any URI other than plugins.
        if (hasSameSignature(caller)) {
            switch (uriMatcher.match(uri)) {
                case 0:
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("plugins");
                    builder.setProjectionMap(projectionMap);
                    // The caller's selection, arguments and sort order are passed straight
                    // through, with no grouping or having clause.
                    cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                    break;
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/vnd.qihoo.magic.plugins";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri ret = null;
        // Only the app's own package may insert, and null values are refused before the database
        // is opened.
        if (values != null && getContext().getPackageName().equals(callerPackage())) {
            switch (uriMatcher.match(uri)) {
                case 0:
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    long id = db.insert("plugins", null, values);
                    // SQLiteDatabase.insert returns -1 on failure, and in that case no URI is
                    // built and no change is notified. On success, observers of the new row's URI
                    // are notified.
                    if (id > 0) {
                        ret = ContentUris.withAppendedId(PluginDbHelper.PluginsContract.CONTENT_URI, id);
                        getContext().getContentResolver().notifyChange(ret, null);
                    }
                    break;
            }
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String ctx = getContext().getPackageName();
        String caller = callerPackage();
        // Only the app's own package may delete. A null selection removes every row, and the
        // result is the number of rows deleted.
        if (ctx.equals(caller)) {
            switch (uriMatcher.match(uri)) {
                case 0:
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    count = db.delete("plugins", selection, selectionArgs);
                    break;
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        String ctx = getContext().getPackageName();
        String caller = callerPackage();
        // Only the app's own package may update. A null selection updates every row, and the
        // result is the number of rows changed.
        if (ctx.equals(caller)) {
            switch (uriMatcher.match(uri)) {
                case 0:
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    count = db.update("plugins", values, selection, selectionArgs);
                    break;
            }
        }
        return count;
    }
}
