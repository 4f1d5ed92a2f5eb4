/*
 * Follows LaunchActivity through three outcomes. On an owned device it hands over to MainActivity,
 * which runs the setup requests to the test server. On a device that is not owned it goes through
 * DeviceOwnerActivity and the system provisioning flow, then returns the result. With no network
 * it shows a toast and finishes. Activities are built with Robolectric and chained by passing each
 * started intent into the next build, and results are fed back by hand with receiveResult,
 * innermost screen first.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.ui.device.DeviceOwnerActivity;
import com.pelbera.novadpc.ui.main.LaunchActivity;
import com.pelbera.novadpc.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

    @Test
    public void deviceOwnerLaunchRunsTheSetupChainAgainstTheServer() throws Exception {
        makeDeviceOwner();
        server.registerSerial(SERIAL);
        // The token endpoint answers with a token inside a data object; the later androidid
        // request body must then carry a token field.
        serve("emm/auth/token", "{\"data\":{\"token\":\"play-token\"}}");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The remaining setup requests finish after the activity is built, so the test waits until
        // the androidid update has arrived before checking the others.
        runUntil(() -> received("emm/update/androidid"));

        assertTrue(received("/api/v1/authenticate/" + SERIAL + "/"));
        // Only the presence of the token parameter is checked, not its value.
        assertTrue(received("/api/v1/emm/auth/token?device_serial_number=" + SERIAL + "&token="));
        String body = server.requests().stream().filter(r -> r.path.contains("androidid")).findFirst().get().body;
        assertTrue(body, body.contains("\"device_serial_number\":\"" + SERIAL + "\"") && body.contains("\"android_id\"")
                && body.contains("\"token\""));
        // The steps view shows progress text, which must include the registered-account step.
        String steps = ((TextView) main.findViewById(R.id.steps)).getText().toString();
        assertTrue(steps, steps.contains(context.getString(R.string.registered_afw_account)));
    }

    @Test
    public void launchOnADeviceNotOwnedProvisionsItAndHandsTheResultBack() {
        ResolveInfo provisioning = new ResolveInfo();
        provisioning.activityInfo = new ActivityInfo();
        provisioning.activityInfo.packageName = "com.android.managedprovisioning";
        provisioning.activityInfo.name = "ProvisioningActivity";
        // Registers an activity that resolves the provisioning intent, so the device has a
        // provisioning screen to start.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE), provisioning);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent setup = shadowOf(launch).getNextStartedActivity();
        assertEquals(DeviceOwnerActivity.class.getName(), setup.getComponent().getClassName());

        DeviceOwnerActivity owner = Robolectric.buildActivity(DeviceOwnerActivity.class, setup).setup().get();
        Intent provision = shadowOf(owner).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_PROVISION_MANAGED_DEVICE, provision.getAction());
        assertEquals(DeviceAdminReceiver.getComponentName(context), provision.<ComponentName>getParcelableExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));

        // Results go back innermost first: the provisioning result to DeviceOwnerActivity, which
        // finishes, then its result code to LaunchActivity, which passes RESULT_OK on and
        // finishes.
        shadowOf(owner).receiveResult(provision, Activity.RESULT_OK, null);
        assertTrue(owner.isFinishing());
        shadowOf(launch).receiveResult(setup, shadowOf(owner).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void launchWithoutANetworkAsksToCheckTheConnectionAndFinishes() {
        // A null active network sets up the no-network case.
        shadowOf((ConnectivityManager) context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertEquals("Check connection", ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
        // No next screen may be started when the connection check fails.
        assertEquals(null, shadowOf(launch).getNextStartedActivity());
    }
}
