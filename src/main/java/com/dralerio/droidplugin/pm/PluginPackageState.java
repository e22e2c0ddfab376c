package com.dralerio.droidplugin.pm;

/**
 * The state of one package of one user's copies, as the power mode checks keep them per user and
 * package.
 */
public class PluginPackageState {
}
