package com.dralerio.droidplugin.pm;

import android.content.pm.ComponentInfo;

/**
 * A target component of a copy as the router picks a stub for it: its process, package and class.
 */
public class TargetComponent {
    public String processName;
    public String packageName;
    public String className;

    public TargetComponent() {
    }

    public TargetComponent(ComponentInfo info) {
        this.processName = info.processName;
        this.packageName = info.packageName;
        this.className = info.name;
    }
}
