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
public final class ThemeAttributeCache {

    private static ThemeAttributeCache instance;

    private final Context context;
    /** Package to theme to styleable to its entry. */
    private final Map<String, SparseArray<Map<int[], Entry>>> packages = new HashMap<String, SparseArray<Map<int[], Entry>>>();

    /**
     * The attributes that a theme of a package gives: attributes holds the values.
     */
    public static final class Entry {
        public final Context context;
        public final TypedArray attributes;

        Entry(Context context, TypedArray array) {
            this.context = context;
            this.attributes = array;
        }
    }

    private ThemeAttributeCache(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ThemeAttributeCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static synchronized ThemeAttributeCache getInstance() {
        return instance;
    }

    /**
     * The values of the styleable in the package's theme, null when the package or theme is not
     * found.
     */
    public synchronized Entry get(String packageName, int themeResId, int[] styleable) {
        SparseArray<Map<int[], Entry>> themes = packages.get(packageName);
        if (themes == null) {
            themes = new SparseArray<Map<int[], Entry>>();
            packages.put(packageName, themes);
        }
        Map<int[], Entry> entries = themes.get(themeResId);
        if (entries == null) {
            entries = new HashMap<int[], Entry>();
            themes.put(themeResId, entries);
        }
        Entry entry = entries.get(styleable);
        if (entry != null) {
            return entry;
        }
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            entry = new Entry(packageContext, packageContext.obtainStyledAttributes(themeResId, styleable));
            entries.put(styleable, entry);
            return entry;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
