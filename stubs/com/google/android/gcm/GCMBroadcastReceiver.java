/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver, which no registry reached here
 * serves: only what this app uses, written from its callers.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the GCM broadcasts addressed to the app and starts the app's
 * {@code <package>.GCMIntentService} with each of them.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // No wake lock is held here, unlike in the library's receiver.
        context.startService(intent);
    }
}
