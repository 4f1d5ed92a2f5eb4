/*
 * Drives the Firebase messaging service with hand-built messages and checks what each kind leads
 * to: a full sync, a command fetch, permission grant states, a posted notification or a token
 * upload. Server calls happen in background work, so tests that expect requests call runWork
 * before checking the recorded paths. The last test checks that the boot receiver is declared for
 * BOOT_COMPLETED, and that the inactivity receiver shows a toast and logs the action it was given.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.pelbera.novadpc.firebase.MyFirebaseMessagingService;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.receivers.BootCompleteReceiver;
import com.pelbera.novadpc.receivers.InactivityReceiver;
import com.pelbera.novadpc.ui.main.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PushAndReceiversTest extends AppTestCase {

    private MyFirebaseMessagingService service;

    /**
     * Every test starts as device owner, with this serial known to the test server. The service is
     * created through Robolectric so that its lifecycle has already run.
     */
    @Before
    public void ownedAndRegistered() {
        makeDeviceOwner();
        server.registerSerial(SERIAL);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void allRunsTheFullSync() {
        // A single data entry with the value "all" is enough to trigger authentication followed by
        // the profile and filter requests.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("x", "all").build());
        runWork();

        assertTrue(received("/api/v1/authenticate/" + SERIAL));
        assertTrue(received("/api/v1/deviceprofiledetails/"));
        assertTrue(received("/api/v1/setdevicefiltersdetails/"));
    }

    @Test
    public void aMessageNamingThisDeviceFetchesItsCommandLoggingInFirst() throws Exception {
        serve("getDeviceLastCommand", "{\"status\":\"0\"}");

        // The devices value is a comma-separated list with this device's serial second, so the
        // service must match any entry, not only the first.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("devices", "A1," + SERIAL).build());
        runWork();

        // Authentication must be the first recorded request, which shows the command is fetched
        // only after logging in.
        assertTrue(paths().get(0).startsWith("/api/v1/authenticate/" + SERIAL));
        assertTrue(received("/api/v1/getDeviceLastCommand/"));
    }

    @Test
    public void aProductMessageSetsThePermissionGrantStatesOfThatApp() {
        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.example.cam";
        camera.requestedPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The package declares both permissions, so the policy manager can hold a separate grant
        // state for each one.
        shadowOf(context.getPackageManager()).installPackage(camera);

        // productId carries an "app:" prefix before the package name, and permissions is a JSON
        // array of id and status pairs. No runWork follows, so the grant states must already be
        // set when onMessageReceived returns.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("productId", "app:com.example.cam")
                .addData("permissions", "[{\"permissionId\":\"android.permission.CAMERA\",\"status\":\"grant\"},"
                        + "{\"permissionId\":\"android.permission.RECORD_AUDIO\",\"status\":\"deny\"}]").build());

        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED,
                dpm.getPermissionGrantState(admin, "com.example.cam", Manifest.permission.CAMERA));
        assertEquals(DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED,
                dpm.getPermissionGrantState(admin, "com.example.cam", Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void aNotificationPayloadPostsANotificationThatOpensTheLauncher() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.body", "Policy updated");
        // Building the message from a raw bundle lets the test pass notification keys in the form
        // the Firebase SDK stores them.
        service.onMessageReceived(new RemoteMessage(bundle));

        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Policy updated", shadowOf(posted).getContentText());
        // The intent saved in the notification's PendingIntent shows where tapping the
        // notification leads.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsStoredAndSent() {
        // A login token must be stored first, because the FCM upload path ends with it.
        TokenManager.setToken("tok", context);

        service.onNewToken("fcm-new");
        runWork();

        // The new token is kept under FirebaseRegId and sent with the login token as the last path
        // segment.
        assertEquals("fcm-new", SPreferences.getString(context, "FirebaseRegId"));
        assertTrue(received("/api/v1/setdevicefcmcode/fcm-new/tok"));
    }

    @Test
    public void receiversDoTheirWorkAsTheManifestRegistersThem() {
        assertTrue(context.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(BootCompleteReceiver.class.getName())));

        // The receiver is called directly, so any action string works; the log line echoes that
        // action back.
        new InactivityReceiver().onReceive(context, new Intent("com.example.INACTIVE"));

        assertEquals("Inactivity from broadcast receiver", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Inactivity com.example.INACTIVE")));
    }
}
