/*
 * Sends a single delete request for the device's application list and blocks the worker until it
 * is answered. doWork creates a one-count latch and calls deleteCloudApps, which gets a token,
 * builds a URL from the device serial number and the token, and queues the request. The listeners
 * log and call releaseService, which returns the token reference and opens the latch.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.util.GeneralUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Asks the cloud to delete the application list stored for this device.
 */
public class DeleteCloudAppsWorker extends Worker {
    private CountDownLatch mLatch = null;

    public DeleteCloudAppsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("Server error, check network connection");
                // Errors are logged to the cloud and release the worker.
                WorkerManager.logToCloud("Server error 103", "Not Ok");
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a non-null reply releases here.
                if (response != null) {
                    Logger.i("Delete package");
                    releaseService();
                }
            }
        };
    }

    private void releaseService() {
        // Exceptions while releasing are caught and printed, so a failure here does not propagate
        // out of the listener or the token check.
        try {
            TokenManager.releaseTokenRef();
            mLatch.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteCloudApps() {
        String mToken = TokenManager.getToken(getApplicationContext());
        // Without a token nothing is sent, and the worker releases at once.
        if (mToken == null || mToken.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Login failed, check network", "Not Ok");
            releaseService();
            return;
        }

        String mAppListURL = "https://devices.example/api/v1/deletedeviceapplication/";
        String mDeviceID = GeneralUtils.getDeviceSerialNumber();
        String symbol = "/";
        // The URL path is the serial number, a slash and the token; spaces in either are replaced
        // by %20, and nothing else is escaped.
        String deleteAppListUrl = (mAppListURL + mDeviceID + symbol + mToken).replaceAll(" ", "%20");
        EnhancedStringRequest mDeleteAppListRequest = new EnhancedStringRequest(deleteAppListUrl, null, createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(mDeleteAppListRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // The latch is created only on the first call, so the delete is requested once per
            // worker instance; the result is success whatever the reply.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                deleteCloudApps();
                mLatch.await();
            }
        } catch (Exception ignored) {
        }
        return Result.success();
    }
}
