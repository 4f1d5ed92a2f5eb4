/*
 * Sends the device's stored Firebase registration id to the server together with the auth token,
 * as a background WorkManager job. doWork creates a one-count latch, updateFCMCode reads both
 * values and queues the request, and doWork blocks until the success listener, the error listener
 * or the invalid-token branch calls releaseService. The outcome is only logged; doWork returns
 * success in every case.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.util.concurrent.CountDownLatch;

public class FCMWorker extends Worker {

    /**
     * Null until the first doWork call; once it is set, a repeated doWork on this instance does
     * not send again.
     */
    private CountDownLatch mLatch = null;

    private Context mContext;
    private boolean active = false;

    public FCMWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.mContext = context;
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("Server error FCM may not configured correctly");
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A null reply logs a different line but still releases the latch, so the worker
                // is not left waiting.
                if (null != response) {
                    Logger.i("FCM Updated");
                } else {
                    Logger.i("FCM Updated error ");
                }
                releaseService();
            }
        };

    }

    private void releaseService() {
        // The token reference is released before the count-down that lets doWork return.
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    private void updateFCMCode() {
        String token = TokenManager.getToken(getApplicationContext());
        if (null != token && token.length() > 0) {
            // Read from preferences under FirebaseRegId and placed before the token, so the path
            // ends in the registration id, a slash, then the token; neither part is encoded.
            String fcmCode = SPreferences.getString(mContext, "FirebaseRegId");
            String url = "https://api.device-admin.example/api/v1/setdevicefcmcode/" + fcmCode + "/" + token;
            EnhancedStringRequest stringRequest = new EnhancedStringRequest(url, null, createSuccessListener(), createErrorListener());

            DPCApplication.getInstance().addToRequestQueue(stringRequest);

        } else {
            //Invalid Token - stop service
            Logger.i("Invalid Token, stop service called");
            releaseService();
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            if (null == mLatch) {
                mLatch = new CountDownLatch(1);
                updateFCMCode();
                mLatch.await();
            }
        } catch (Exception ignored) {

        }

        return ListenableWorker.Result.success();
    }
}
