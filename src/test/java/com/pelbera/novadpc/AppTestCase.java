package com.pelbera.novadpc;

import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.pelbera.novadpc.data.local.DeviceAdminReceiver;
import com.pelbera.novadpc.data.remote.ServerSetting;
import com.pelbera.novadpc.server.ManagementServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The host's part for the tests: the server stand-in with a data folder of the test's, the server
 * setting pointing at it, WorkManager on background threads, and the main looper run on request.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Build reports this serial, and tests register it with the server so that authentication by
     * serial succeeds.
     */
    protected static final String SERIAL = "NOVA0001";

    protected Context context;
    protected DevicePolicyManager dpm;
    protected ComponentName admin;
    protected ManagementServerStandIn server;
    protected Path data;

    /**
     * freshProcess runs before any app code touches its singletons. The server setting is taken
     * from the started server's own url.
     */
    @Before
    public void startHost() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        freshProcess();
        dpm = context.getSystemService(DevicePolicyManager.class);
        admin = DeviceAdminReceiver.getComponentName(context);
        // Each test gets its own data folder, so files served by one test never reach another.
        data = Files.createTempDirectory("server-data");
        server = new ManagementServerStandIn(0, data).start();
        System.setProperty(ServerSetting.PROPERTY, server.url());
        ShadowBuild.setSerial(SERIAL);
        // Android creates the manifest's providers at start; Robolectric leaves Firebase's to us.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.pelbera.novadpc.firebaseinitprovider");
        // The device has a network fix, so location work that a sync starts ends at once.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.1);
        fix.setLongitude(11.6);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Workers run on two background threads while the main looper advances only when runUntil
        // or runWork idles it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(Executors.newFixedThreadPool(2)).build());
    }

    /**
     * Robolectric gives each test a new Application but keeps the app's static singletons; a new
     * process would start without them.
     */
    private static void freshProcess() throws Exception {
        clear("com.pelbera.novadpc.service.Device", "uniqueInstance");
        clear("com.pelbera.novadpc.dbhelper.dbhelper", "instance");
        clear("com.pelbera.novadpc.service.samsung.SuperLockState", "mInstance");
        clear("com.pelbera.novadpc.newarchitecture.utils.DownloadedFileListManager", "INSTANCE");
        clear("com.pelbera.novadpc.newarchitecture.utils.WebLog", "sSoleInstance");
    }

    private static void clear(String className, String field) throws Exception {
        // The field must be static, since set(null, null) throws on an instance field. A renamed
        // class or field fails every test here.
        java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The property is cleared so the next test cannot reach a stopped server.
     */
    @After
    public void stopHost() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /**
     * A later serve of the same part replaces the file, and deleting it stops the part from being
     * served.
     */
    protected void serve(String part, String json) throws IOException {
        Path file = data.resolve(part + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    protected void makeDeviceOwner() {
        shadowOf(dpm).setDeviceOwner(admin);
    }

    /** Installs a package with a launcher activity named <package>.Main. */
    protected void installLauncherApp(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Whether the app asked the package installer to uninstall this package. */
    protected boolean uninstallRequested(String packageName) {
        // A status receiver exists only after an uninstall call for that package.
        return shadowOf(context.getPackageManager().getPackageInstaller())
                .getLastUninstalledStatusReceiver(packageName) != null;
    }

    /** The paths that the server received, in order. */
    protected List<String> paths() {
        return server.requests().stream().map(r -> r.path).collect(Collectors.toList());
    }

    protected boolean received(String pathPart) {
        // A substring match, so a path prefix matches whatever token follows it.
        return paths().stream().anyMatch(p -> p.contains(pathPart));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void runUntil(BooleanSupplier condition) {
        // Running out of time does not fail here; the caller's asserts do. The last idle runs what
        // the final check left queued.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs queued one-time work, releasing its constraints and initial delays, until none is left
     * to run (periodic work is left waiting for its period).
     */
    protected void runWork() {
        runWork(true);
    }

    /** As runWork(), releasing initial delays only when asked to. */
    protected void runWork(boolean releaseDelays) {
        WorkManager workManager = WorkManager.getInstance(context);
        // As in runUntil, the limit of twenty seconds ends the loop without failing.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> pending = infos(workManager, WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING,
                    WorkInfo.State.BLOCKED);
            // Enqueued periodic work would never finish, so it is not counted as pending; without
            // that, every call would wait out the full limit.
            pending.removeIf(info -> info.getState() == WorkInfo.State.ENQUEUED
                    && (info.getPeriodicityInfo() != null || (!releaseDelays && info.getInitialDelayMillis() > 0)));
            if (pending.isEmpty()) break;
            for (WorkInfo info : pending) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    // Constraints are released on every pass because work started by other work
                    // appears only in later passes.
                    WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
                    if (releaseDelays) WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(info.getId());
                }
            }
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<WorkInfo> infos(WorkManager workManager, WorkInfo.State... states) {
        try {
            // Copied into an ArrayList because runWork removes entries from the result.
            return new java.util.ArrayList<>(workManager.getWorkInfos(
                    WorkQuery.Builder.fromStates(Arrays.asList(states)).build()).get());
        } catch (Exception e) {
            // An AssertionError fails the test instead of needing a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared.
            Thread.currentThread().interrupt();
        }
    }
}
