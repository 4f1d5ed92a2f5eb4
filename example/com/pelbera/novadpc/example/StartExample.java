package com.pelbera.novadpc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Runs the app in its host, Robolectric: the host's part and no more. The server stand-in answers
 * from stubs/server/sample, the app is made device owner as `dpm set-device-owner` would, and the
 * launcher activity starts; queued work and the main looper then run for a while, each activity
 * that the app asks for starts, and the screens' text (their dialogs' included) and the requests
 * that the server received are printed. No serial is registered on the server: the start shows
 * what a new device sees, up to the subscription check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        ManagementServerStandIn server = new ManagementServerStandIn(0, Paths.get("stubs/server/sample")).start();
        System.setProperty("novadpc.server", server.url());
        // A fixed serial, so each run sends the server the same device.
        ShadowBuild.setSerial("NOVA-EXAMPLE-1");
        // Firebase is set up before the launcher starts, as its provider would be on a device.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.pelbera.novadpc.firebaseinitprovider");
        // A two-thread pool runs workers off the main thread, so they progress while the loop
        // below idles the looper and sleeps.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newFixedThreadPool(2)).build());
        // The app must be device owner before its first screen starts.
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setDeviceOwner(DeviceAdminReceiver.getComponentName(context));

        List<Activity> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(LaunchActivity.class).setup().get());

        // The run lasts five seconds of wall-clock time, however much work is still pending.
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            // Runs every task queued on the main looper, including callbacks that workers posted.
            shadowOf(Looper.getMainLooper()).idle();
            // As Android would, each activity that the app asks for starts, from a screen or from
            // a worker's application context alike.
            for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
                // An intent with no component is resolved outside the app, so it is only named.
                if (next.getComponent() == null) {
                    System.out.println("== Asked for, outside the app: " + next.getAction());
                } else {
                    screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get());
                }
            }
            // The test driver holds one-time work until its constraints are marked met. Periodic
            // work is left out, so it stays enqueued.
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfos(
                    WorkQuery.Builder.fromStates(Arrays.asList(WorkInfo.State.ENQUEUED)).build()).get()) {
                if (info.getPeriodicityInfo() == null) {
                    WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
                }
            }
            // Gives worker threads and the server time between passes.
            Thread.sleep(50);
        }

        for (Activity screen : screens) {
            System.out.println("== Screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
            // A finished screen is named but not printed.
            if (screen.isFinishing()) continue;
            printText(screen.getWindow().getDecorView());
            // A dialog has its own window: it is printed with the screen that shows it.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs lists every dialog shown in the run, across all screens.
                // isShowing drops dismissed ones, and ownedBy ties each dialog to its screen.
                if (dialog.isShowing() && ownedBy(dialog.getContext(), screen)) {
                    System.out.println("-- Dialog");
                    printText(dialog.getWindow().getDecorView());
                }
            }
        }
        // The requests are printed before the server stops.
        System.out.println("== Requests the server received:");
        server.printRequests(System.out);
        server.stop();
    }

    /**
     * Unwraps wrapper contexts, such as a dialog's theme wrapper, until it reaches the screen or a
     * plain context. Another activity is a wrapper too, but unwrapping it never reaches this
     * screen.
     */
    private static boolean ownedBy(Context context, Activity screen) {
        while (context != screen && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context == screen;
    }

    /**
     * A view that is not visible is skipped together with all its children.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView, so an EditText with text prints that text. Only an empty one
        // reaches the hint branch and prints as "[hint]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
