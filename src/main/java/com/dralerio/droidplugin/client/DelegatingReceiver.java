package com.dralerio.droidplugin.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanrovex.BroadcastReceiverRef;

/**
 * Stands in for a receiver: each intent passes filterIntent and then goes to the delegate, with
 * this receiver's pending result, so that goAsync() in the delegate keeps the broadcast open.
 */
public abstract class DelegatingReceiver extends BroadcastReceiver {

    protected abstract BroadcastReceiver createDelegate(Context context);

    protected abstract Context createContext();

    /**
     * The intent to deliver, or null to drop it.
     */
    protected abstract Intent filterIntent(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = filterIntent(intent);
        if (newIntent == null) {
            return;
        }
        Context delegateContext = createContext();
        if (delegateContext == null) {
            delegateContext = context;
        }
        BroadcastReceiver delegate = createDelegate(delegateContext);
        if (delegate == null) {
            return;
        }
        BroadcastReceiverRef.setPendingResult.invoke(delegate, BroadcastReceiverRef.getPendingResult.invoke(this));
        try {
            delegate.onReceive(delegateContext, newIntent);
        } finally {
            // A delegate that went async took the pending result and finishes it itself.
            if (BroadcastReceiverRef.getPendingResult.invoke(delegate) == null) {
                BroadcastReceiverRef.setPendingResult.invoke(this, (Object) null);
            } else {
                BroadcastReceiverRef.setPendingResult.invoke(delegate, (Object) null);
            }
        }
    }
}
