/*
 * Asks the cloud to delete this device's stored log file and holds the worker until the request
 * finishes. doWork opens a one-count latch, clearDeviceLog sends the request with the token in the
 * URL, and both listeners end in releaseService.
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

import java.util.concurrent.CountDownLatch;

public class ClearDeviceLogWorker extends Worker {
    private CountDownLatch mLatch = null;

    public ClearDeviceLogWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request releases just like a successful one, so the worker result is
                // success either way.
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply body is not inspected.
                releaseService();
            }
        };
    }

    /**
     * Returns the token reference taken by getToken, then unblocks doWork.
     */
    private void releaseService() {
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    private void clearDeviceLog() {
        String mToken = TokenManager.getToken(getApplicationContext());
        // Without a token nothing is sent; the failure is logged and the latch is opened at once.
        if (mToken == null || mToken.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Clear log ", "Not Ok");
            releaseService();
            return;
        }
        // The token comes before the trailing "file" segment.
        String mClearLogURL = "https://devices.example/api/v1/deleteLogs/" + mToken+"/file";
        EnhancedStringRequest mClearLogRequest = new EnhancedStringRequest(mClearLogURL, null, createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(mClearLogRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Created only on the first call, so the request is sent once per worker instance and
            // an interrupted wait is swallowed.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                clearDeviceLog();
                mLatch.await();
            }
        } catch (Exception ignored) {
        }
        return Result.success();
    }
}
