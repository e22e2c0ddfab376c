package com.dralerio.droidplugin.pm;

import android.os.IInterface;

/**
 * The application callback of a copy's process, as the process registers it with the core's
 * router (AIDL shape); the router watches its binder to learn when the process dies.
 */
public interface IApplicationCallback extends IInterface {
}
