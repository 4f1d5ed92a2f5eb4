/*
 * Drives a full sync from WorkerManager.sendSyncMessage on an owned, registered device. Its
 * effects are checked through the requests recorded by the test server, the store-details
 * provider, WorkManager tags and the activities started. CHAIN lists the endpoints the sync chain
 * must call, in order, and chainOrder reduces the recorded paths to those names so the order can
 * be compared as a list. One test checks that location tracking is queued as soon as the sync
 * message is sent, and another checks that the sync still reaches its end with GPS off.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.provider.Provider;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FullSyncTest extends AppTestCase {

    /**
     * Each entry is the first path segment after /api/v1/, and the list order is the order of each
     * endpoint's final call.
     */
    private static final List<String> CHAIN = Arrays.asList("deviceprofiledisabledapplications",
            "deviceprofiledetails", "deviceprofileapplications", "getDeviceLastCommand", "deviceprofilekiosksettings",
            "deviceprofilekiosks", "deviceprofilelicences", "setdevicedetails", "getProfileJsonData",
            "setdeviceapplication", "deviceprofilewifidetails", "setdevicefiltersdetails");

    @Before
    public void ownedAndRegistered() {
        makeDeviceOwner();
        server.registerSerial(SERIAL);
    }

    /** The chain's requests in the order of their last call; login's device filters come again last. */
    private List<String> chainOrder() {
        List<String> seen = new ArrayList<>();
        for (String path : paths()) {
            // Cuts the prefix and stops at the first slash or question mark, e.g.
            // /api/v1/setdevicefiltersdetails/x?y=1 gives setdevicefiltersdetails; a path shorter
            // than the prefix would throw here.
            String endpoint = path.substring("/api/v1/".length()).split("[/?]")[0];
            if (CHAIN.contains(endpoint)) {
                // Removing before adding keeps one entry per endpoint, placed at its latest call:
                // calls to A, B, A give [B, A].
                seen.remove(endpoint);
                seen.add(endpoint);
            }
        }
        return seen;
    }

    @Test
    public void theChainRunsInItsOrderFromLoginToDeviceFilters() {
        WorkerManager.sendSyncMessage(1, "Cloud command", context);
        runWork();

        List<String> order = chainOrder();
        assertEquals(CHAIN, order);
        // The first request of all is login, which comes before the chain's own endpoints.
        assertTrue(paths().get(0).startsWith("/api/v1/authenticate/" + SERIAL));
    }

    @Test
    public void afterTheSyncTheInstalledKioskProfileAppStandsOnTheDashboardAtItsPlace() throws Exception {
        installLauncherApp("com.example.shop");
        serve("deviceprofilekiosksettings", "[{\"kiosk_screen_number\":2,\"kiosk_special_screen_number\":1,"
                + "\"kiosk_special_screen_column_number\":4}]");
        serve("deviceprofilekiosks", "[{\"kiosk_name\":\"com.example.shop\",\"kiosk_browser_type\":2,"
                + "\"kiosk_browser_priority\":1,\"kiosk_browser_row\":2,\"kiosk_browser_column\":3,\"dashboard_kiosk_status\":\"1\"}]");

        WorkerManager.sendSyncMessage(1, "Cloud command", context);
        runWork();

        try (Cursor c = context.getContentResolver().query(Provider.CONTENT_URI_STORE_DETAILS, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("com.example.shop", c.getString(c.getColumnIndexOrThrow(Provider.itemUrl)));
            String tile = c.getString(c.getColumnIndexOrThrow(Provider.itemDetails));
            // The tile places the app at page 1, row 2 and column 3; the row and column match the
            // served kiosk_browser_row and kiosk_browser_column, and the tile text is printed when
            // the check fails.
            assertTrue(tile, tile.contains("\"pageNumber\":1") && tile.contains("\"rowNumber\":2") && tile.contains("\"columnNumber\":3"));
        }
    }

    @Test
    public void aSyncOrRefreshTextFirstStartsLocationTracking() throws Exception {
        WorkerManager.sendSyncMessage(1, "Cloud command to sync all", context);

        // No runWork call comes before this, so the tracking work must already be enqueued by
        // sendSyncMessage itself.
        List<WorkInfo> tracking = WorkManager.getInstance(context).getWorkInfosByTag("location_tracking_gps").get();
        assertEquals(1, tracking.size());
    }

    @Test
    public void withGpsOffTheLocationSettingsOpenAndTheSyncStillRuns() throws Exception {
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        WorkerManager.sendSyncMessage(1, "Cloud command to refresh all", context);
        runWork();

        // The location settings screen opens, yet the chain still reaches its last endpoint,
        // setdevicefiltersdetails.
        Intent settings = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertTrue(received("/api/v1/setdevicefiltersdetails/"));
    }
}
