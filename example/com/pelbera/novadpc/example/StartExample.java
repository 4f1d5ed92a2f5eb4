package com.pelbera.novadpc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.server.ManagementServerStandIn;
import com.pelbera.novadpc.ui.main.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * Runs the app in its host, Robolectric: the host's part and no more. The server stand-in answers
 * from stubs/server/sample, the app is made device owner as `dpm set-device-owner` would, and the
 * launcher activity starts; queued work and the main looper then run for a while, and the screen's
 * text and the requests that the server received are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ManagementServerStandIn server = new ManagementServerStandIn(0, Paths.get("stubs/server/sample")).start();
        System.setProperty("novadpc.server", server.url());
        ShadowBuild.setSerial("NOVA-EXAMPLE-1");
        server.registerSerial("NOVA-EXAMPLE-1");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.pelbera.novadpc.firebaseinitprovider");
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newFixedThreadPool(2)).build());
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setDeviceOwner(DeviceAdminReceiver.getComponentName(context));

        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = next == null ? launcher
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();

        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfos(
                    WorkQuery.Builder.fromStates(Arrays.asList(WorkInfo.State.ENQUEUED)).build()).get()) {
                if (info.getPeriodicityInfo() == null) {
                    WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
                }
            }
            Thread.sleep(50);
        }

        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        printText(screen.getWindow().getDecorView());
        System.out.println("== Requests the server received:");
        server.printRequests(System.out);
        server.stop();
    }

    private static void printText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
