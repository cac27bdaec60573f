/*
 * Turns each GCM message whose "message" extra is not empty into a notification titled with the
 * app name, and stores or clears the registration id under PROPERTY_REG_ID as registrations and
 * unregistrations arrive. A counter in the same default SharedPreferences gives every notification
 * a new id, so later messages add notifications instead of replacing earlier ones. Errors are only
 * logged and leave the stored id as it was.
 */
package com.welvivan.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import welvivan.saejoongang.app.R;

/**
 * The app's GCM callbacks: shows each pushed message as a notification and keeps the
 * registration id in the app's default SharedPreferences.
 */
public class GCMIntentServiceInheritance extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";

    /** Key of the kept registration id in the app's default SharedPreferences. */
    public static final String PROPERTY_REG_ID = "gcm_registration_id";

    /** Key of the next notification's id, so that each message gets its own. */
    private static final String PROPERTY_NOTIFICATION_ID = "gcm_notification_id";

    @Override
    protected void onMessage(Context context, Intent intent) {
        // A missing extra gives null and an empty one gives "", and TextUtils.isEmpty returns
        // early for both, before the counter moves, so no id is spent on a message without text.
        String message = intent.getStringExtra("message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The counter starts at 0 when absent; it is read and then stored as id + 1 before
        // posting, so the first message gets id 0 and the next gets 1.
        int id = prefs.getInt(PROPERTY_NOTIFICATION_ID, 0);
        prefs.edit().putInt(PROPERTY_NOTIFICATION_ID, id + 1).commit();

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.gcm_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .build();
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use would replace that notification, which the fresh id
        // avoids.
        manager.notify(id, notification);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PROPERTY_REG_ID, registrationId).commit();
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // The registrationId argument is ignored; whatever id is stored is removed.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(PROPERTY_REG_ID).commit();
    }

    @Override
    protected void onError(Context context, String errorId) {
        // Nothing is stored or removed, so a failed registration keeps any earlier id.
        Log.e(TAG, "Registration error: " + errorId);
    }
}
