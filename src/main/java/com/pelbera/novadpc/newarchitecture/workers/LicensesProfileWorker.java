/*
 * Fetches the licences profile list once per run, blocking the worker thread on a one-count latch
 * until a Volley listener or an early exit calls releaseService, then writes the parsed list back
 * out as Gson JSON. Nothing else is done with the entries here, and every path returns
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
import com.pelbera.novadpc.newarchitecture.model.LicensesProfile;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches the licences profile and stores its entries under "saved_licences_profile", as the
 * other profile workers store theirs.
 */
public class LicensesProfileWorker extends Worker {

    private Context mContext;
    /**
     * Null until doWork; its single count is what doWork waits on.
     */
    private CountDownLatch mLatch = null;

    public LicensesProfileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    private Response.ErrorListener createErrorListener() {
        return error -> {
            Logger.i("Server Request error for licences profile, stop service called ");
            WorkerManager.logToCloud("Check network connection", "Error");
            // An error releases the latch too, so the worker finishes instead of waiting.
            releaseService();
        };
    }

    private Response.Listener<String> createSuccessListener() {
        return response -> {
            try {
                // An empty body gives null and stores nothing; bad JSON lands in the catch and
                // keeps the previously stored value.
                List<LicensesProfile> licensesProfiles = new Gson().fromJson(response,
                        new TypeToken<List<LicensesProfile>>() {}.getType());
                if (licensesProfiles != null) {
                    SPreferences.setString(mContext, "saved_licences_profile", new Gson().toJson(licensesProfiles));
                    Logger.i("Licences profile saved, entries " + licensesProfiles.size());
                }
            } catch (Exception e) {
                Logger.i("Error in licences profile, stop service");
            }
            // Runs after the try, so both parse outcomes release the latch.
            releaseService();
        };
    }

    private void getLicensesProfile() {
        // A set flag skips the request entirely.
        if (SPreferences.getBoolean(mContext, "device_profile_counter_matched")) {
            Logger.i("LicensesProfileWorker -> device_profile_counter_matched, stop service");
            releaseService();
            return;
        }
        String token = TokenManager.getToken(getApplicationContext());
        if (token == null || token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            releaseService();
            return;
        }
        // The token goes at the end of the endpoint URL; no headers are sent.
        EnhancedStringRequest request = new EnhancedStringRequest(Const.DEVICE_PROFILE_LICENCES + token, null,
                createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(request);
    }

    private void releaseService() {
        TokenManager.releaseTokenRef();
        // Every end path reaches this exactly once, matching the latch's single count.
        mLatch.countDown();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                getLicensesProfile();
                // Waits with no timeout; an interrupt or other exception is swallowed and success
                // is still returned.
                mLatch.await();
            }
        } catch (Exception ignored) {
        }
        return Result.success();
    }
}
