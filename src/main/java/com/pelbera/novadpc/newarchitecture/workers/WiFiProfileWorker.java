package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.model.WiFiSettingsProfile;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.newarchitecture.wifi.utils.UtilWiFi;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches the WiFi profile list, applies each profile to the device, and blocks on a latch until
 * the response has been handled.
 */
public class WiFiProfileWorker extends Worker {

    /****************************************** INSTANCE DATA MEMBERS *********************/
    private boolean shouldSync = false;                 //Flag to decide if wifi settings are applied or not
    /**
     * Holds the raw JSON of the last applied list; an identical response is skipped without
     * touching WiFi settings.
     */
    private static final String SAVED_WIFI_PROFILE = "saved_wifi_profile";
    //key to save last applied wifi profile json on the device
    private CountDownLatch mLatch = null;               //Count Down Latch to make request blocking
    private Context mContext;                           //Application context

    public WiFiProfileWorker(@NonNull Context context,
                             @NonNull WorkerParameters params) {
        super(context, params);
        mContext = context;
    }

    /*
     *
     ********************** VOLLEY LISTENER METHODS *************************
     */
    private void handleWiFiResponse(String response) {

        //Check if response is valid
        if (response == null || response.length() == 0) {
            Logger.i("Invalid server response , stop service called");
            releaseService();
        }
        //If response string same
        else if (SPreferences.getString(mContext,SAVED_WIFI_PROFILE).contentEquals(response)) {
            //Not valid changed profile
            Logger.i("No changes in WiFi profile not updated, stop service called");
            WorkerManager.logToCloud("No changes in WiFi profile not updated","Ok");
            releaseService();
        } else {

            //Process listed profiles
            try {
                // A parse error or a null list from an empty JSON value throws into the catch
                // below, so the saved profile is not overwritten.
                Gson gson = new Gson();
                Type listType = new TypeToken<List<WiFiSettingsProfile>>() {
                }.getType();
                List<WiFiSettingsProfile> wifiProfilesList = gson.fromJson(response, listType);
                // Reset before the loop; processWiFiProfile sets it when at least one network is
                // added.
                shouldSync = false;

                for (int counter = 0; counter < wifiProfilesList.size(); counter++) {
                    //Get wifi ProfileParameters
                    WiFiSettingsProfile profile = wifiProfilesList.get(counter);

                    //Process every profile
                    processWiFiProfile(profile);
                }

                //Sync all to get networks applied properly
                if (shouldSync) {
                    // One delayed sync after all profiles are processed instead of one per
                    // profile.
                    WorkerManager.syncAllWithDelay(15,getApplicationContext());
                }

                //Update profile String
                SPreferences.setString(mContext,SAVED_WIFI_PROFILE, response);
                Logger.i("Update successful , stop service called");
                WorkerManager.logToCloud("WiFi updated","Success");
                releaseService();
            } catch (Exception ex) {
                Logger.i("Error in wifi list, stop service called");
                WorkerManager.logToCloud("Error in  WiFi profile settings","Error");
                releaseService();
            }
        }
    }

    private Response.ErrorListener createErrorListener() {
        return (error) -> {
            Logger.i("Server Request error for WiFi profile, stop service called");
            WorkerManager.logToCloud("Server Request error for WiFi profile","Not Ok");
            releaseService();
        };
    }

    private Response.Listener<String> createSuccessListener() {
        return response -> {
            handleWiFiResponse(response);
        };
    }

    private void getWiFiProfileList() {

        String login_token = TokenManager.getToken(getApplicationContext());

        if (login_token == null || login_token.length() <= 0) {
            Logger.i("Invalid Token , stop service called");
            WorkerManager.logToCloud("Login to server failed","Not Ok");
            releaseService();
        } else {

            String url = "https://b2b.device-portal.example/api/v1/deviceprofilewifidetails/" + login_token;

            EnhancedStringRequest strReq = new EnhancedStringRequest(url, null,
                    createSuccessListener(), createErrorListener());

            // Adding request to request queue
            DPCApplication.getInstance().addToRequestQueue(strReq);

        }
    }

    /**
     * Each profile is handled inside its own try, so one failing profile does not stop the rest of
     * the list.
     */
    private void processWiFiProfile(WiFiSettingsProfile wifiProfile) {

        //Check if profile is valid or not
        if (wifiProfile == null)
            return;

        //Trying to sustain single multiple failure cases
        try {
            //get WiFi Status
            int status = wifiProfile.wifi_status;

            //If status is other than 1, need to remove the config from device if present
            if (status != 1) {
                removeSavedSSID(wifiProfile.ssid, mContext);
            } else {

                //Check if eap method is supported or not
                if (!UtilWiFi.isEapMethodSupported(wifiProfile.eap_method)) {
                    //not supported method for wifi config
                    Logger.i("Non supported eap method");
                    // Unsupported methods skip the profile without setting shouldSync.
                    return;
                }

                //Check if phase 2 authentication is supported or not
                if (!UtilWiFi.isPhase2AuthSupported(wifiProfile.phase_2_authentication)) {
                    //not supported method for wifi config
                    Logger.i("Non supported phase_2_authentication" + wifiProfile.phase_2_authentication);
                    return;
                }

                //Need to sync all profiles after all have been added
                shouldSync = true;

                //Map the eap method to a configuration mode
                int mode = -1;
                final String eap = wifiProfile.eap_method;
                // A null eap_method throws here and is swallowed by the catch; an unlisted value
                // leaves mode at -1 and adds nothing.
                switch (eap) {
                    case "WPA":
                        mode = 1;
                        break;
                    case "PSK":
                        mode = 2;
                        break;
                    case "Open":
                        mode = 3;
                        break;
                    case "EAP-PEAP":
                        mode = 4;
                        break;
                    case "EAP-TTLS":
                        mode = 5;
                        break;
                    case "EAP-TLS":
                        mode = 6;
                        break;
                    case "WEP":
                        mode = 0;
                        break;
                }

                //Deal in every mode differently according to eap
                switch (mode) {
                    //Adding default simple networks
                    case 0: UtilWiFi.addWifiConfig(wifiProfile.ssid, wifiProfile.wifi_user_password, "WEP", "WEP",
                            mContext);
                        break;
                    case 1: UtilWiFi.addWifiConfig(wifiProfile.ssid, wifiProfile.wifi_user_password, "WPA", "NONE",
                            mContext);
                        break;
                    case 2: UtilWiFi.addWifiConfig(wifiProfile.ssid, wifiProfile.wifi_user_password,
                            "WPA/WPA2 PSK", "NONE", mContext);
                        break;
                    case 3: UtilWiFi.addWifiConfig(wifiProfile.ssid, wifiProfile.wifi_user_password,
                            "NONE", "NONE", mContext);

                        break;
                    // The EAP modes share one call that also passes the user name and phase 2
                    // method.
                    case 4:
                    case 5:
                    case 6: UtilWiFi.addWiFiConfig(wifiProfile.ssid, wifiProfile.wifi_user_name,
                            wifiProfile.wifi_user_password, wifiProfile.eap_method,
                            wifiProfile.phase_2_authentication, mContext);
                        break;
                }
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Wrapped in try so a failure here cannot escape a Volley callback.
     */
    private void releaseService() {
        try {
            //Make Singleton token reference null
            TokenManager.releaseTokenRef();

            //Reduce the latch count to unblock the execution
            mLatch.countDown();

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method to remove ssid from saved network list.
     *
     * @param mSSID   : SSID to be removed.
     * @param context : Instance of context to get wifi manager.
     */
    private void removeSavedSSID(String mSSID, Context context) {
        try {

            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService
                    (Context.WIFI_SERVICE);
            List<WifiConfiguration> configurations = null;
            if (wifi != null) {
                configurations = wifi.getConfiguredNetworks();
            }

            if (configurations != null) {
                for (WifiConfiguration config : configurations) {

                    // Configured SSIDs are stored in double quotes, so the plain name is wrapped
                    // before comparing; e.g. Office matches "\"Office\"".
                    if (config.SSID.equals("\"" + mSSID + "\"")) {
                        wifi.removeNetwork(config.networkId);
                        wifi.saveConfiguration();
                        // Only the first matching entry is removed.
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    @NonNull
    public Result doWork() {

        try {
            // The latch guards against sending the request twice on the same instance.
            if(mLatch == null) {

                //Create a Blocking latch with count = 1
                mLatch = new CountDownLatch(1);

                //Get details about wifi profiles
                getWiFiProfileList();

                //Wait till latch count reaches 0
                mLatch.await();
            }
        }
        catch (Exception ex) {
        }

        // Always success, including after interrupted waits or failed requests.
        return Result.success();
    }
}
