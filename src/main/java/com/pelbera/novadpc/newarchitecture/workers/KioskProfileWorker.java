/*
 * Fetches the kiosk profile list once per run, blocking the worker thread on a one-count latch
 * until a Volley listener or an early exit calls releaseService. The parsed list is rewritten as
 * Gson JSON, and installed apps named in it go to KioskUtils.checkAndAdd. Every path returns
 * Result.success.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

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
import com.pelbera.novadpc.newarchitecture.model.KioskProfile;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.KioskUtils;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.ProfileManager;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.service.PackageHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches the kiosk profile (the apps placed on the dashboard), stores its entries under
 * "saved_kiosk_profile", where KioskUtils reads them, and hands each installed profile app to
 * KioskUtils, which places it on the dashboard.
 */
public class KioskProfileWorker extends Worker {

    private Context mContext;
    /**
     * Created in doWork; releaseService counts it down once per run, ending the wait.
     */
    private CountDownLatch mLatch = null;

    public KioskProfileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    private Response.ErrorListener createErrorListener() {
        return error -> {
            Logger.i("Server Request error for kiosk profile, stop service called ");
            WorkerManager.logToCloud("Check network connection", "Error");
            // A failed request releases the latch too, so a network error ends the wait just as a
            // success does.
            releaseService();
        };
    }

    private Response.Listener<String> createSuccessListener() {
        return response -> {
            try {
                // An empty body parses to null and nothing is stored; malformed JSON throws into
                // the catch, leaving the saved profile as it was.
                List<KioskProfile> kioskProfiles = new Gson().fromJson(response,
                        new TypeToken<List<KioskProfile>>() {}.getType());
                if (kioskProfiles != null) {
                    SPreferences.setString(mContext, ProfileManager.SAVED_KIOSK_PROFILE, new Gson().toJson(kioskProfiles));
                    Logger.i("Kiosk profile saved, entries " + kioskProfiles.size());
                    // In the full sync the kiosk-settings step has just cleared the dashboard, so
                    // each installed profile app is placed here.
                    for (KioskProfile kioskProfile : kioskProfiles) {
                        if (kioskProfile != null && PackageHelper.isPackageInstalled(kioskProfile.kiosk_name, mContext)) {
                            // kiosk_name is checked as an installed package name; null entries and
                            // apps not installed are skipped.
                            KioskUtils.checkAndAdd(kioskProfile.kiosk_name, mContext);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.i("Error in kiosk profile, stop service");
            }
            // Outside the try, so the latch is released whether parsing succeeded or not.
            releaseService();
        };
    }

    private void getKioskProfile() {
        // When this flag is set, the fetch is skipped and the latch released at once.
        if (SPreferences.getBoolean(mContext, "device_profile_counter_matched")) {
            Logger.i("KioskProfileWorker -> device_profile_counter_matched, stop service");
            releaseService();
            return;
        }
        String token = TokenManager.getToken(getApplicationContext());
        if (token == null || token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            releaseService();
            return;
        }
        // The token is appended to the endpoint; headers are null, so none are sent.
        EnhancedStringRequest request = new EnhancedStringRequest(Const.DEVICE_PROFILE_KIOSK + token, null,
                createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(request);
    }

    private void releaseService() {
        TokenManager.releaseTokenRef();
        // The listeners and each early return in getKioskProfile all end here, so the single count
        // is released on every path.
        mLatch.countDown();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // A second doWork on the same instance finds the latch set and returns success without
            // fetching.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                getKioskProfile();
                // No timeout: the wait ends only when releaseService runs, and an interrupt is
                // swallowed while success is still reported.
                mLatch.await();
            }
        } catch (Exception ignored) {
        }
        return Result.success();
    }
}
