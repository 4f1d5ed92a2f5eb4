/*
 * Checks the kiosk side of the app on an owned, logged-in device. This covers the profile workers
 * that fetch kiosk settings, kiosk apps and licences, and KioskManager.setKiosk, which acts on the
 * kiosk_type preference. Workers run one at a time through run. Their results are read back from
 * the Provider and KioskContract content providers, SPreferences, the broadcasts sent and the
 * lock-task packages on the DevicePolicyManager. Before each setKiosk call the tests set the
 * preferences it reads; types 1, 2 and 3 each lock a single package, and type 0 empties the list.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.KioskManager;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.provider.KioskContract;
import com.pelbera.novadpc.newarchitecture.provider.Provider;
import com.pelbera.novadpc.newarchitecture.utils.KioskUtils;
import com.pelbera.novadpc.newarchitecture.workers.KioskProfileSettingsWorker;
import com.pelbera.novadpc.newarchitecture.workers.KioskProfileWorker;
import com.pelbera.novadpc.newarchitecture.workers.LicensesProfileWorker;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class KioskTest extends AppTestCase {


    @Before
    public void ownedAndLoggedIn() {
        makeDeviceOwner();
        TokenManager.setToken("tok", context);
    }

    /**
     * Enqueues one request for the given worker and then runs the work, so its results are in
     * place when this returns.
     */
    private void run(Class<? extends androidx.work.ListenableWorker> worker) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(worker));
        runWork();
    }

    /**
     * Throws if the cursor lacks the column, so a renamed column fails the test at once.
     */
    private String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void kioskSettingsLandInTheDashboardProviderAndPreferences() throws Exception {
        serve("deviceprofilekiosksettings", "[{\"kiosk_screen_number\":3,\"kiosk_special_screen_number\":2,"
                + "\"kiosk_special_screen_column_number\":4}]");

        run(KioskProfileSettingsWorker.class);

        // A TreeMap sorts the rows by key, which keeps the toString below in a fixed order.
        java.util.Map<String, String> pagesAndColumns = new java.util.TreeMap<>();
        try (Cursor c = context.getContentResolver().query(Provider.CONTENT_URI_PAGES_AND_COLUMNS, null, null, null, null)) {
            while (c.moveToNext()) pagesAndColumns.put(column(c, Provider.rowID), column(c, Provider.columnValue));
        }
        // Both column counts come out as 4, the served kiosk_special_screen_column_number, and the
        // page count as 3, the served kiosk_screen_number.
        assertEquals("{number_of_columns_landscape=4, number_of_columns_portrait=4, number_of_pages=3}", pagesAndColumns.toString());
        assertEquals(3, SPreferences.getInt(context, "saved_launcher_total_page"));
        assertEquals(4, SPreferences.getInt(context, "saved_launcher_no_column"));
        // The play page holds the served kiosk_special_screen_number, 2.
        assertEquals(2, SPreferences.getInt(context, "saved_launcher_page_play"));
    }

    @Test
    public void dashboardKioskWritesTheBrowserRowAndLocksTheLauncherAsHome() {
        installLauncherApp("com.lorritor.sec.novalauncher");
        // Type 1 is the dashboard kiosk; the browser home page and password are taken from the two
        // preferences set next.
        SPreferences.setInt(context, "kiosk_type", 1);
        SPreferences.setString(context, "browser_kiosk", "https://intranet.example");
        SPreferences.setString(context, "kiosk_password", "4321");

        KioskManager.setKiosk(context);

        try (Cursor c = context.getContentResolver().query(KioskContract.BrowserEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("https://intranet.example", column(c, KioskContract.BrowserEntry.COLUMN_HOME_PAGE));
            assertEquals("4321", column(c, KioskContract.BrowserEntry.COLUMN_KIOSK_PASSWORD));
        }
        List<Intent> broadcasts = shadowOf((Application) context).getBroadcastIntents();
        // Both the browser and the dashboard must be told to update through their own broadcast
        // actions.
        assertTrue(broadcasts.stream().anyMatch(i -> "gemm.nova.browser.BROWSER_UPDATE".equals(i.getAction())));
        assertTrue(broadcasts.stream().anyMatch(i -> "gemm.nova.dashboard.UPDATE_UI".equals(i.getAction())));
        // Lock task is limited to the launcher alone, which is also stored as homeApp and started
        // as the next activity.
        assertArrayEquals(new String[]{"com.lorritor.sec.novalauncher"}, dpm.getLockTaskPackages(admin));
        assertEquals("com.lorritor.sec.novalauncher", SPreferences.getString(context, "homeApp"));
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("com.lorritor.sec.novalauncher", started.getComponent().getPackageName());
    }

    @Test
    public void browserAndSingleAppKiosksLockTheirPackagesAndTypeZeroLeaves() {
        installLauncherApp("com.lorritor.sec.novabrowser");
        installLauncherApp("com.lorritor.sec.singlekiosk");
        installLauncherApp("com.example.pos");

        SPreferences.setInt(context, "kiosk_type", 2);
        KioskManager.setKiosk(context);
        assertArrayEquals(new String[]{"com.lorritor.sec.novabrowser"}, dpm.getLockTaskPackages(admin));

        SPreferences.setInt(context, "kiosk_type", 3);
        SPreferences.setString(context, "single_app_kiosk", "com.example.pos");
        KioskManager.setKiosk(context);
        // For type 3 the locked package is the single-kiosk wrapper, while the chosen app is
        // stored under HomeAppWrapper.
        assertArrayEquals(new String[]{"com.lorritor.sec.singlekiosk"}, dpm.getLockTaskPackages(admin));
        assertEquals("com.example.pos", SPreferences.getString(context, "HomeAppWrapper"));

        SPreferences.setInt(context, "kiosk_type", 0);
        KioskManager.setKiosk(context);
        // Type 0 empties the lock-task list and leaves the single-kiosk wrapper hidden.
        assertEquals(0, dpm.getLockTaskPackages(admin).length);
        assertTrue(dpm.isApplicationHidden(admin, "com.lorritor.sec.singlekiosk"));
    }

    @Test
    public void kioskProfileIsStoredAndPlacesItsInstalledAppOnTheDashboard() throws Exception {
        installLauncherApp("com.example.shop");
        serve("deviceprofilekiosks", "[{\"kiosk_name\":\"com.example.shop\",\"kiosk_browser_type\":2,"
                + "\"kiosk_browser_priority\":1,\"kiosk_browser_row\":2,\"kiosk_browser_column\":3,\"dashboard_kiosk_status\":\"1\"}]");

        run(KioskProfileWorker.class);
        // The raw profile JSON is kept in preferences as well as being placed on the dashboard.
        assertTrue(SPreferences.getString(context, "saved_kiosk_profile").contains("\"kiosk_name\":\"com.example.shop\""));
        try (Cursor c = context.getContentResolver().query(Provider.CONTENT_URI_STORE_DETAILS, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("com.example.shop", column(c, Provider.itemUrl));
            assertTrue(column(c, Provider.itemDetails).contains("\"pageNumber\":1"));
        }

        // Removing by package name must delete the app's store-details row, leaving none.
        KioskUtils.removeAppdetails("com.example.shop", context);
        try (Cursor c = context.getContentResolver().query(Provider.CONTENT_URI_STORE_DETAILS, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void licencesProfileIsStoredAsItsSiblingsStoreTheirs() throws Exception {
        serve("deviceprofilelicences", "[{\"licence_name\":\"Office\",\"licence_code\":\"OF-1\",\"maximum_quantity\":5}]");

        run(LicensesProfileWorker.class);

        // The path ends with the token set in the @Before, so the worker must send the stored
        // token in the path.
        assertTrue(received("/api/v1/deviceprofilelicences/tok"));
        assertTrue(SPreferences.getString(context, "saved_licences_profile").contains("\"licence_code\":\"OF-1\""));
    }
}
