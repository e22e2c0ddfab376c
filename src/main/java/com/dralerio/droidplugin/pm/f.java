package com.dralerio.droidplugin.pm;

import android.content.pm.ComponentInfo;

/**
 * A target component of a copy as the router picks a stub for it: a is its process, b its
 * package, c its class.
 */
public class f {
    public String a;
    public String b;
    public String c;

    public f() {
    }

    public f(ComponentInfo info) {
        this.a = info.processName;
        this.b = info.packageName;
        this.c = info.name;
    }
}
