/*
 * Test helpers that imitate GCM delivery under Robolectric; GCMIntentServiceTest imports them
 * statically. push sends the broadcast, lets the main looper run the manifest receiver, then
 * builds the started GCMIntentService and handles the intent on the test thread. registrationId
 * and notifications read what the service left behind. The send test builds one broadcast from the
 * gcm.* system properties, pushes it and prints the outcome.
 */
package welvivan.saejoongang.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;

import com.welvivan.gcm.GCMIntentServiceInheritance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the device's GCM service: sends the broadcast given with -Dgcm.message=…,
 * -Dgcm.registration_id=…, -Dgcm.unregistered=… or -Dgcm.error=… to the app, then prints the
 * notifications posted and the registration id kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMPushExample {

    /**
     * These are the two actions the stub GCMBaseIntentService dispatches on: RECEIVE carries
     * messages and REGISTRATION carries registration results.
     */
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    /** Sends a GCM broadcast to the app's manifest receiver and runs the service it started. */
    static void push(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        // addCategory changes the caller's intent itself and adds the app's package, which is how
        // GCM addresses a broadcast to one app.
        app.sendBroadcast(broadcast.addCategory(app.getPackageName()));
        // The broadcast is queued on the main looper, and idling the looper runs the receiver,
        // whose startService call Robolectric only records.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // A null here means the receiver never matched the broadcast, so the test fails before any
        // service is built.
        assertNotNull("the app's receiver started no service", started);
        // handleIntent calls onHandleIntent directly, so the callbacks have finished before push
        // returns.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
    }

    static String registrationId() {
        // The null default stands for no stored id, which is what the unregistration test expects.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(GCMIntentServiceInheritance.PROPERTY_REG_ID, null);
    }

    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void send() {
        String message = System.getProperty("gcm.message");
        // If gcm.message is set the action is RECEIVE; otherwise it is REGISTRATION, and the stub
        // then picks the callback by registration_id, then unregistered, then error. For example,
        // -Dgcm.error=X alone reaches onError.
        Intent broadcast = new Intent(message != null ? RECEIVE : REGISTRATION);
        // Every property that is set is copied, so several may be given at once, and the stub's
        // order decides which one takes effect.
        for (String extra : new String[] {"message", "registration_id", "unregistered", "error"}) {
            if (System.getProperty("gcm." + extra) != null) {
                broadcast.putExtra(extra, System.getProperty("gcm." + extra));
            }
        }
        push(broadcast);

        for (Notification notification : notifications()) {
            System.out.println("Notification: " + notification.extras.get(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.get(Notification.EXTRA_TEXT));
        }
        // After a REGISTRATION push no notification is printed, only this line.
        System.out.println("Registration id: " + registrationId());
    }
}
