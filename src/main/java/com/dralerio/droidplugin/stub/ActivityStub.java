package com.dralerio.droidplugin.stub;

import android.app.Activity;

/**
 * The stub activities of the slots, one per process ":Plugin<n>" (R.string.stub_name_activity +
 * n). The core starts them with the copy's target intent; the instrumentation of the copy's
 * process puts the copy's activity in their place.
 */
public class ActivityStub extends Activity {
    public static class Plugin0 extends ActivityStub {}
    public static class Plugin1 extends ActivityStub {}
    public static class Plugin2 extends ActivityStub {}
    public static class Plugin3 extends ActivityStub {}
    public static class Plugin4 extends ActivityStub {}
    public static class Plugin5 extends ActivityStub {}
    public static class Plugin6 extends ActivityStub {}
    public static class Plugin7 extends ActivityStub {}
    public static class Plugin8 extends ActivityStub {}
    public static class Plugin9 extends ActivityStub {}
}
