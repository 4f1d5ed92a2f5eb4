package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelbera.novadpc.ui.main.LaunchActivity;
import com.pelbera.novadpc.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void deviceOwnerLaunchRunsTheSetupChainAgainstTheServer() throws Exception {
        makeDeviceOwner();
        server.registerSerial(SERIAL);
        serve("emm/auth/token", "{\"data\":{\"token\":\"play-token\"}}");

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        runUntil(() -> received("emm/update/androidid"));

        assertTrue(received("/api/v1/authenticate/" + SERIAL + "/"));
        assertTrue(received("/api/v1/emm/auth/token?device_serial_number=" + SERIAL + "&token="));
        String body = server.requests().stream().filter(r -> r.path.contains("androidid")).findFirst().get().body;
        assertTrue(body, body.contains("\"device_serial_number\":\"" + SERIAL + "\"") && body.contains("\"android_id\"")
                && body.contains("\"token\""));
        String steps = ((TextView) main.findViewById(R.id.steps)).getText().toString();
        assertTrue(steps, steps.contains(context.getString(R.string.registered_afw_account)));
    }
}
