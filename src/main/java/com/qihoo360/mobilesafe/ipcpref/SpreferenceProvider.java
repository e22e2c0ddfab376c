/*
 * Shares SharedPreferences files across processes by routing every access through a
 * ContentProvider. On the caller side, static helpers pack the file name, a type code (1 string, 2
 * boolean, 3 int, 4 float, 5 long), the key and the value into ContentValues. Writes go through
 * update, reads through insert, whose returned Uri carries the value as text after CONTENT_URI and
 * a slash, and removal and presence checks go through delete with the key in the Uri path. Inside
 * the provider, getPreferences opens each named file once in private mode from the application
 * context and caches it.
 */
package com.qihoo360.mobilesafe.ipcpref;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.magic.DockerApplication;

import java.util.HashMap;

public class SpreferenceProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://info.cloneapp.belvatia.arm64.spprovider");
    /**
     * The number of characters to skip to reach the value or key: the length of CONTENT_URI plus
     * one for the "/" separator.
     */
    private static final int prefixLength = CONTENT_URI.toString().length() + 1;

    /**
     * One SharedPreferences instance per file name, filled lazily under the getPreferences lock.
     */
    private HashMap<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();
    /**
     * Set to true once this provider's onCreate has run in the current process.
     */
    public static boolean ready = false;

    private static ContentResolver resolver;
    private static ContentProviderClient client;

    private static String KEY_FILE_NAME = "fName";
    private static String KEY_TYPE = "type";
    private static String KEY_KEY = "key";
    private static String KEY_VALUE = "value";

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The key is the Uri text after CONTENT_URI and the slash; selectionArgs[0] names the
        // preferences file.
        String key = uri.toString().substring(prefixLength);
        // "del" removes the key and always reports 1; "cos" only reports presence as 1 or 0
        // without changing anything; any other selection does nothing and returns 1.
        if ("del".equals(selection)) {
            getPreferences(selectionArgs[0]).edit().remove(key).commit();
            return 1;
        } else if ("cos".equals(selection)) {
            if (getPreferences(selectionArgs[0]).contains(key)) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // Reads a value; the result is appended to the returned uri
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type = values.getAsInteger(KEY_TYPE);
        String fn = values.getAsString(KEY_FILE_NAME);
        String v = "";
        String k = values.getAsString(KEY_KEY);
        // The stored value, or else the caller's default from KEY_VALUE, is turned into text; for
        // example, a stored int 42 gives CONTENT_URI followed by "/42".
        if (type == 1) {
            String value = getPreferences(fn).getString(k, values.getAsString(KEY_VALUE));
            // A null string, whether stored or as the default, returns a null Uri, which
            // getString2 maps back to its own default.
            if (value == null) {
                return null;
            }
            v += value;
        } else if (type == 2) {
            v += getPreferences(fn).getBoolean(k, values.getAsBoolean(KEY_VALUE));
        } else if (type == 3) {
            v += getPreferences(fn).getInt(k, values.getAsInteger(KEY_VALUE));
        } else if (type == 4) {
            v += getPreferences(fn).getFloat(k, values.getAsFloat(KEY_VALUE));
        } else if (type == 5) {
            v += getPreferences(fn).getLong(k, values.getAsLong(KEY_VALUE));
        }

        // An unknown type code leaves v empty, giving CONTENT_URI followed by a bare slash.
        return Uri.parse(CONTENT_URI.toString() + "/" + v);
    }

    @Override
    public boolean onCreate() {
        ready = true;
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int type = values.getAsInteger(KEY_TYPE);
        String fn = values.getAsString(KEY_FILE_NAME);
        String k = values.getAsString(KEY_KEY);
        // Each write is committed synchronously before 1 is returned; an unknown type code writes
        // nothing and returns 0.
        if (type == 2) {
            getPreferences(fn).edit().putBoolean(k, values.getAsBoolean(KEY_VALUE)).commit();
        } else if (type == 1) {
            getPreferences(fn).edit().putString(k, values.getAsString(KEY_VALUE)).commit();
        } else if (type == 3) {
            getPreferences(fn).edit().putInt(k, values.getAsInteger(KEY_VALUE)).commit();
        } else if (type == 4) {
            getPreferences(fn).edit().putFloat(k, values.getAsFloat(KEY_VALUE)).commit();
        } else if (type == 5) {
            getPreferences(fn).edit().putLong(k, values.getAsLong(KEY_VALUE)).commit();
        } else {
            return 0;
        }

        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Synchronized because provider calls can arrive on several binder threads that all share
     * prefsCache.
     */
    private synchronized SharedPreferences getPreferences(String fName) {
        SharedPreferences prefs = prefsCache.get(fName);
        if (prefs == null) {
            prefs = DockerApplication.getAppContext().
                    getSharedPreferences(fName, Context.MODE_PRIVATE);
            prefsCache.put(fName, prefs);
        }

        return prefs;
    }

    private static ContentResolver getResolver() {
        if (resolver == null) {
            resolver = DockerApplication.getAppContext().getContentResolver();
        }
        return resolver;
    }

    private static boolean clientInitialized = false;

    /**
     * Acquires the provider client once per process; clientInitialized is set first, so a failed
     * or null acquisition is not retried.
     */
    private static synchronized void ensureClient() {
        if (!clientInitialized) {
            clientInitialized = true;
            client = getResolver().acquireContentProviderClient(CONTENT_URI);
        }
    }

    /**
     * Each setter sends the type code that matches its Java type, and the provider's update picks
     * the matching put call from that code.
     */
    public static void setString(String fName, String k, String v) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 1);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, v);
        ensureClient();
        getResolver().update(CONTENT_URI, cv, null, null);
    }

    public static void setBoolean(String fName, String k, boolean v) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 2);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, v);
        ensureClient();
        getResolver().update(CONTENT_URI, cv, null, null);
    }

    public static void setInt(String fName, String k, int v) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 3);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, v);
        ensureClient();
        getResolver().update(CONTENT_URI, cv, null, null);
    }

    public static void setFloat(String fName, String k, float v) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 4);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, v);
        ensureClient();
        getResolver().update(CONTENT_URI, cv, null, null);
    }

    public static void setLong(String fName, String k, long v) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 5);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, v);
        ensureClient();
        getResolver().update(CONTENT_URI, cv, null, null);
    }

    public static String getString2(String fName, String k, String defV) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 1);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, defV);

        Uri uri = null;
        ensureClient();
        uri = getResolver().insert(CONTENT_URI, cv);

        // Strips the CONTENT_URI prefix and slash to recover the value; a null Uri, as for a
        // missing string with a null default, yields defV.
        return uri != null ? uri.toString().substring(prefixLength) : defV;
    }

    public static boolean getBoolean2(String fName, String k, boolean defV) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 2);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, defV);

        Uri uri = null;
        ensureClient();
        // Only this reader catches failures from insert, falling back to defV; the other readers
        // let such failures reach the caller.
        try {
            uri = getResolver().insert(CONTENT_URI, cv);
        } catch (Throwable e) {
        }

        // Boolean.valueOf yields true only for the text "true", ignoring case; any other text
        // gives false.
        return uri != null ? Boolean.valueOf(uri.toString().substring(prefixLength)) : defV;
    }

    public static int getInt2(String fName, String k, int defV) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 3);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, defV);

        Uri uri = null;
        ensureClient();
        uri = getResolver().insert(CONTENT_URI, cv);

        // Parses the value text written by the provider, so "-7" comes back as -7.
        return uri != null ? Integer.valueOf(uri.toString().substring(prefixLength)) : defV;
    }

    public static float getFloat2(String fName, String k, float defV) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 4);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, defV);

        Uri uri = null;
        ensureClient();
        uri = getResolver().insert(CONTENT_URI, cv);

        return uri != null ? Float.valueOf(uri.toString().substring(prefixLength)) : defV;
    }

    public static long getLong2(String fName, String k, long defV) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_FILE_NAME, fName);
        cv.put(KEY_TYPE, 5);
        cv.put(KEY_KEY, k);
        cv.put(KEY_VALUE, defV);

        Uri uri = null;
        ensureClient();
        uri = getResolver().insert(CONTENT_URI, cv);

        return uri != null ? Long.valueOf(uri.toString().substring(prefixLength)) : defV;
    }

    public static void removeValue(String fName, String key) {
        ensureClient();
        // The key travels in the Uri path and the file name in selectionArgs, matching what delete
        // unpacks.
        getResolver().delete(Uri.parse(CONTENT_URI.toString() + "/" + key), "del", new String[]{fName});

    }

    // Returns 1 if the key exists in the given preferences file, 0 otherwise
    public static int removeIfPresent(String fName, String key) {
        // Sends the "cos" selection, which in delete only checks for the key and leaves the file
        // unchanged.
        ensureClient();
        return getResolver().delete(Uri.parse(CONTENT_URI.toString() + "/" + key), "cos", new String[]{fName});
    }
}
