/*
 * Fetches the kiosk dashboard settings for the stored token and rewrites the saved launcher layout
 * from the reply, unless a stored flag says the device profile is unchanged. doWork creates a
 * one-count latch, calls getKioskSettings and blocks until releaseService counts the latch down.
 * The count-down comes from the success listener, the error listener or one of the early exits. On
 * a usable reply, the success listener clears the store-details rows, writes in-range page and
 * column counts through ContentManager and SPreferences, and keeps the raw reply in preferences.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.ContentManager;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.model.KioskSettingsDashboardProfile;
import com.pelbera.novadpc.newarchitecture.provider.Provider;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class KioskProfileSettingsWorker extends Worker {

    private Context mContext;
    private static final String LOG_TAG = KioskProfileSettingsWorker.class.getSimpleName();
    /**
     * Created in doWork and counted down once by whichever branch ends the fetch.
     */
    private CountDownLatch mLatch = null;
    private boolean active = false;
    /**
     * Replaced by each parsed reply. Only its first profile is read.
     */
    private List<KioskSettingsDashboardProfile> kioskProfiles = new ArrayList<>();

    public KioskProfileSettingsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        mContext = context;
    }

    /**
     * Releases doWork after a network or server failure. The stored settings are left as they
     * were.
     */
    private Response.ErrorListener createErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("Server Request error for kiosk dashboard settings profile, stop service called ");
                WorkerManager.logToCloud(LOG_TAG + "Network error check connection", "Not ok");
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // An empty body leaves the stored settings untouched.
                if(response != null && response.length() > 0) {

                        try {
                            Gson gson = new Gson();
                            Type type = null;
                            try {
                                type = new TypeToken<List<KioskSettingsDashboardProfile>>() {}.getType();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The reply must be a JSON array of profiles. An empty array makes
                            // get(0) throw, and a literal null makes kioskProfiles null. Either
                            // case throws before the delete, lands in the catch below and still
                            // releases the latch.
                            kioskProfiles =  gson.fromJson(response, type);
                            KioskSettingsDashboardProfile dashboardSettings = kioskProfiles.get(0);

                            // Delete data first then re-insert
                            mContext.getContentResolver().delete(Provider.CONTENT_URI_STORE_DETAILS, null, null);

                            // pages
                            int number_of_pages = dashboardSettings.kiosk_screen_number;
                            // The page count is written only when it lies strictly between 0 and
                            // Const.MAX_LAUNCHER_PAGE. An out-of-range value keeps the previous
                            // preference.
                            if (number_of_pages > 0 && number_of_pages < Const.MAX_LAUNCHER_PAGE)
                            {
                                ContentManager.insertNumberOfPagesandColumns("number_of_pages", number_of_pages, mContext);
                                SPreferences.setInt(mContext, "saved_launcher_total_page", dashboardSettings.kiosk_screen_number);
                            }

                            int number_of_columns = dashboardSettings.kiosk_special_screen_column_number;
                            // The column count must lie in 1..49. The same count is written for
                            // portrait and landscape.
                            if (number_of_columns > 0 && number_of_columns < 50)
                            {
                                ContentManager.insertNumberOfPagesandColumns("number_of_columns_portrait", number_of_columns, mContext);
                                ContentManager.insertNumberOfPagesandColumns("number_of_columns_landscape",dashboardSettings.kiosk_special_screen_column_number,mContext);
                                SPreferences.setInt(mContext, "saved_launcher_no_column", dashboardSettings.kiosk_special_screen_column_number);
                            }

                            int play_page = dashboardSettings.kiosk_special_screen_number;
                            // The play page must run from 1 up to the reply's page count: with 4
                            // pages, 4 passes and 5 is skipped. The reply's count is used here
                            // even when the range check above skipped storing it.
                            if (play_page > 0 && play_page <= dashboardSettings.kiosk_screen_number)
                            {
                                SPreferences.setInt(mContext, "saved_launcher_page_play", dashboardSettings.kiosk_special_screen_number);
                            }

                            // The raw reply is saved even when some of its values were out of
                            // range and not applied.
                            SPreferences.setString(mContext, "saved_kiosk_settings_profile", response);
                            Logger.i("Dashboard settings Pages :- "+dashboardSettings.kiosk_screen_number+" Column "+dashboardSettings.kiosk_special_screen_column_number+" Play store "+dashboardSettings.kiosk_special_screen_number);
                            releaseService();
                        } catch (Exception e) {
                            Logger.i("Error in dashboard settings  , stop service");
                            releaseService();
                        }
                } else {
                    Logger.i("Invalid response from server, stop service called");
                    releaseService();
                }
            }
        };
    }

    /**
     * Skips the request and releases the latch at once when the stored flag says the device
     * profile counters matched.
     */
    private void getKioskSettings() {

        if(SPreferences.getBoolean(mContext,"device_profile_counter_matched"))
        {
            Logger.i("No update needed as device profile counters are same, stop service called");
            releaseService();
        }
        else {
            String token = TokenManager.getToken(getApplicationContext());
            // A null or empty token releases the latch without a request, so doWork returns at
            // once.
            if (token != null && token.length() > 0) {

                String settingsUrl = "https://api.dpc-server.example/api/v1/deviceprofilekiosksettings/" + token;
                EnhancedStringRequest stringRequest = new EnhancedStringRequest(
                        settingsUrl, null, createSuccessListener(), createErrorListener());
                DPCApplication.getInstance().addToRequestQueue(stringRequest);

            } else {
                Logger.i("Invalid Token ");
                releaseService();
            }
        }
    }

    /**
     * Drops the token reference and counts the latch down. Each branch that ends the fetch calls
     * this once. No exception is caught here.
     */
    private void releaseService() {

        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    /**
     * Blocks the WorkManager thread until a listener or an early exit releases the latch. The null
     * check makes a repeated call on the same instance a no-op. Any exception is swallowed and
     * success is reported, so WorkManager never retries this work.
     */
    @NonNull
    @Override
    public Result doWork() {

        try {
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                getKioskSettings();
                mLatch.await();
            }
        } catch (Exception e) {
        }
        return Result.success();
    }
}
