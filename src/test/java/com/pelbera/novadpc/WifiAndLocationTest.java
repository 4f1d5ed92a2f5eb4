/*
 * Checks two flows on a device-owner app that has a stored token. In the first, the Wi-Fi profile
 * worker brings the device's saved networks in line with the entries served under
 * deviceprofilewifidetails. In the second, a location fix is stored in preferences and then
 * appears in the device-details request path. Each test starts work, runs it with runWork and only
 * then asserts, so the assertions see finished effects.
 */
package com.pelbera.novadpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.workers.WiFiProfileWorker;

import org.junit.Before;
import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

public class WifiAndLocationTest extends AppTestCase {

    private WifiManager wifi;

    @Before
    public void ownedAndLoggedIn() {
        makeDeviceOwner();
        TokenManager.setToken("tok", context);
        wifi = context.getSystemService(WifiManager.class);
    }

    /**
     * Collected in a TreeSet so that toString gives a fixed sorted order; SSIDs keep Android's
     * surrounding quotes, so "Lab" comes before "Office" as the assertions expect.
     */
    private Set<String> configuredSsids() {
        Set<String> ssids = new TreeSet<>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) ssids.add(config.SSID);
        return ssids;
    }

    /**
     * Enqueues one WiFiProfileWorker run and calls runWork(false) before returning, so callers
     * assert on the worker's effects.
     */
    private void runWifiProfile() {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(WiFiProfileWorker.class));
        runWork(false);
    }

    @Test
    public void supportedEntriesWithStatusOneAreAddedOthersRemovedAndAnIdenticalProfileChangesNothing() throws Exception {
        // A saved network that the served profile marks with status 0, so the run must remove it.
        WifiConfiguration old = new WifiConfiguration();
        old.SSID = "\"Old\"";
        wifi.addNetwork(old);
        // Of the four entries, PSK Office and EAP-PEAP Lab have status 1 and must be added, Old
        // has status 0 and must go, and LEAP Odd must not appear even though its status is 1.
        serve("deviceprofilewifidetails", "[{\"ssid\":\"Office\",\"eap_method\":\"PSK\",\"wifi_user_password\":\"secret\",\"wifi_status\":1},"
                + "{\"ssid\":\"Lab\",\"eap_method\":\"EAP-PEAP\",\"phase_2_authentication\":\"MSCHAPV2\",\"wifi_user_name\":\"u\","
                + "\"wifi_user_password\":\"p\",\"wifi_status\":1},"
                + "{\"ssid\":\"Old\",\"eap_method\":\"WPA\",\"wifi_status\":0},"
                + "{\"ssid\":\"Odd\",\"eap_method\":\"LEAP\",\"wifi_status\":1}]");

        runWifiProfile();

        assertEquals("[\"Lab\", \"Office\"]", configuredSsids().toString());
        WifiConfiguration office = wifi.getConfiguredNetworks().stream().filter(c -> c.SSID.equals("\"Office\"")).findFirst().get();
        // Android stores a passphrase key in double quotes, hence the quoted secret.
        assertEquals("\"secret\"", office.preSharedKey);
        // Exactly one work request with this tag must exist after the run; get() blocks on the
        // WorkManager future.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosByTag("sync_all_wiyth_delay").get().size());

        // With Office removed by hand and the same list served again, an unchanged profile must
        // not add it back, which leaves only Lab.
        wifi.removeNetwork(office.networkId);
        runWifiProfile();
        assertEquals("[\"Lab\"]", configuredSsids().toString());
    }

    @Test
    public void aLocationFixIsStoredAndReachesTheSystemInfoReport() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(77.25);
        // The Robolectric shadow returns this fix as the network provider's last known location.
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        WorkerManager.startGpsTracking(context);
        runWork();
        // Latitude and longitude are stored joined by a comma and a space.
        assertEquals("12.5, 77.25", SPreferences.getString(context, "Location"));

        WorkerManager.updateSystemInfo(context);
        runWork();
        // The stored space shows as %20 in the path; the path list is the failure message, so a
        // miss prints every recorded request.
        assertTrue(paths().toString(), paths().stream().anyMatch(p -> p.startsWith("/api/v1/setdevicedetails/") && p.contains("/12.5,%2077.25/")));
    }
}
