/*
 * Stand-in for the GCM client library's GCMBaseIntentService, which no registry reached here
 * serves: only what this app uses, written from its callers.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each GCM intent that GCMBroadcastReceiver started the service with to one of the four
 * callbacks: a message, or the registration's result (an id, an unregistration or an error).
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(this, intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                onRegistered(this, registrationId);
            } else if (unregistered != null) {
                onUnregistered(this, unregistered);
            } else if (error != null) {
                // In this stub every error reaches onError; the GCM library instead passes
                // SERVICE_NOT_AVAILABLE to onRecoverableError and may retry with backoff.
                onError(this, error);
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);
}
