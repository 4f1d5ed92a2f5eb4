/*
 * Tells the server, using the stored token, that EMM applications should be installed, as a
 * background WorkManager job. doWork sets up a one-count latch, notifyEMMInstallApp queues the
 * request, and doWork waits until a listener or the invalid-token branch calls releaseService to
 * count it down. Both failure paths also log a "Not Ok" entry through WorkerManager.logToCloud.
 * The result returned is success in every case.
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
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.util.concurrent.CountDownLatch;

public class EMMInstallAppsWorker extends Worker {
    /**
     * Guards doWork against starting a second request on the same instance; each path that starts
     * a request counts it down once.
     */
    private CountDownLatch mLatch = null;

    private Context mContext;

    public EMMInstallAppsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.mContext = context;
    }


    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("Server error, check network connection");
                WorkerManager.logToCloud("EMM App Install ", "Not Ok");
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                releaseService();
            }
        };
    }

    private void notifyEMMInstallApp() {
        String token = TokenManager.getToken(getApplicationContext());
        if (null != token && token.length() > 0) {

            String url = "https://api.device-admin.example/api/v1/installEMMApplication/" + token;
            // The token is the only part that can hold a space, and each space becomes %20.
            url = url.replaceAll(" ", "%20");
            EnhancedStringRequest stringRequest = new EnhancedStringRequest(url, null, createSuccessListener(), createErrorListener());
            DPCApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            //Invalid Token - stop service
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("EMM App Install failed, check network", "Not Ok");
            releaseService();
        }
    }

    private void releaseService() {
        // Exceptions raised while releasing are printed and not rethrown, so they stay inside the
        // listener that called this.
        try {
            TokenManager.releaseTokenRef();
            mLatch.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        try {
            if (null == mLatch) {
                mLatch = new CountDownLatch(1);
                notifyEMMInstallApp();
                // Blocks the WorkManager thread until releaseService runs; an InterruptedException
                // lands in the empty catch and the job still returns success.
                mLatch.await();
            }
        } catch (Exception ignored) {

        }

        return ListenableWorker.Result.success();
    }
}
