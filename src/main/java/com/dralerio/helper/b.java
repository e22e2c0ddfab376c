package com.dralerio.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache of the attributes of the apps' themes: for a package, a theme and a styleable, the
 * attribute values that the theme gives (as the core reads the window flags of an activity's
 * theme before it picks a stub).
 */
public final class b {

    private static b instance;

    private final Context context;
    /** Package to theme to styleable to its entry. */
    private final Map<String, SparseArray<Map<int[], a>>> packages = new HashMap<String, SparseArray<Map<int[], a>>>();

    /**
     * The attributes that a theme of a package gives: b holds the values.
     */
    public static final class a {
        public final Context a;
        public final TypedArray b;

        a(Context context, TypedArray array) {
            this.a = context;
            this.b = array;
        }
    }

    private b(Context context) {
        this.context = context;
    }

    public static synchronized void a(Context context) {
        if (instance == null) {
            instance = new b(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static synchronized b a() {
        return instance;
    }

    /**
     * The values of the styleable in the package's theme, null when the package or theme is not
     * found.
     */
    public synchronized a a(String packageName, int themeResId, int[] styleable) {
        SparseArray<Map<int[], a>> themes = packages.get(packageName);
        if (themes == null) {
            themes = new SparseArray<Map<int[], a>>();
            packages.put(packageName, themes);
        }
        Map<int[], a> entries = themes.get(themeResId);
        if (entries == null) {
            entries = new HashMap<int[], a>();
            themes.put(themeResId, entries);
        }
        a entry = entries.get(styleable);
        if (entry != null) {
            return entry;
        }
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            entry = new a(packageContext, packageContext.obtainStyledAttributes(themeResId, styleable));
            entries.put(styleable, entry);
            return entry;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
