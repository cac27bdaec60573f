/*
 * Robolectric tests that drive GCMIntentServiceInheritance through GCMPushExample.push, which
 * sends a broadcast through the manifest receiver and then runs the started service. They read the
 * results back from the shadow NotificationManager and the default SharedPreferences. Robolectric
 * gives each test a fresh application, so neither the notifications nor the stored id carry over
 * from one test to the next.
 */
package welvivan.saejoongang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static welvivan.saejoongang.app.GCMPushExample.RECEIVE;
import static welvivan.saejoongang.app.GCMPushExample.REGISTRATION;
import static welvivan.saejoongang.app.GCMPushExample.notifications;
import static welvivan.saejoongang.app.GCMPushExample.push;
import static welvivan.saejoongang.app.GCMPushExample.registrationId;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    /**
     * This is the Robolectric test application, whose package manager answers the manifest checks
     * in the last test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachPushedMessagePostsItsOwnNotification() {
        // Two pushes in a row exercise the notification counter: if both used the same id, the
        // second would replace the first and only one notification would remain.
        push(new Intent(RECEIVE).putExtra("message", "Service at 7"));
        push(new Intent(RECEIVE).putExtra("message", "Service at 9"));

        List<Notification> notifications = notifications();
        assertEquals(2, notifications.size());
        for (Notification notification : notifications) {
            assertEquals(R.drawable.gcm_icon, notification.getSmallIcon().getResId());
            assertEquals(context.getString(R.string.app_name),
                    notification.extras.getString(Notification.EXTRA_TITLE));
        }
        // Checking the texts shows that each message reached its own notification, not merely that
        // two were posted.
        assertEquals("Service at 7", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Service at 9", notifications.get(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushWithoutTextPostsNothing() {
        // The missing extra and the empty extra both stop at TextUtils.isEmpty, so neither reaches
        // the NotificationManager.
        push(new Intent(RECEIVE));
        push(new Intent(RECEIVE).putExtra("message", ""));

        assertTrue(notifications().isEmpty());
    }

    @Test
    public void registrationKeepsTheId() {
        // The stub routes a REGISTRATION intent that has registration_id to onRegistered, which
        // commits the id under PROPERTY_REG_ID.
        push(new Intent(REGISTRATION).putExtra("registration_id", "APA91-first"));

        assertEquals("APA91-first", registrationId());
    }

    @Test
    public void unregistrationDropsTheId() {
        push(new Intent(REGISTRATION).putExtra("registration_id", "APA91-first"));
        // A REGISTRATION intent with unregistered and no registration_id goes to onUnregistered;
        // the package name it carries is ignored and the stored id is removed, so the lookup falls
        // back to null.
        push(new Intent(REGISTRATION).putExtra("unregistered", "welvivan.saejoongang.app"));

        assertNull(registrationId());
    }

    @Test
    public void registrationErrorKeepsTheIdAndIsLogged() {
        push(new Intent(REGISTRATION).putExtra("registration_id", "APA91-first"));
        // With only error set, the stub calls onError, which logs the error and changes no
        // preference.
        push(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));

        assertEquals("APA91-first", registrationId());
        // ShadowLog collects Log calls made under Robolectric; the check needs an ERROR-level
        // entry whose message contains the error text.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR
                && log.msg.contains("SERVICE_NOT_AVAILABLE")));
    }

    @Test
    public void manifestDeclaresAndUsesTheC2dmPermission() throws Exception {
        // The app's Manifest and com.welvivan.app.Manifest must name the same permission string.
        assertEquals(Manifest.permission.C2D_MESSAGE, com.welvivan.app.Manifest.permission.C2D_MESSAGE);
        PackageManager packageManager = context.getPackageManager();
        PermissionInfo permission = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        // With signature protection, the permission can be granted only to apps signed with the
        // same key as the one that declares it.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());

        PackageInfo info = packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // Declaring the permission is not enough: the app must also request it, and this line
        // checks that it does.
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}
