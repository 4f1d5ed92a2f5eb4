/*
 * Reports a finished file download to the server from a background WorkManager job. doWork blocks
 * its thread on a one-count latch while updateDownloadStatus builds a URL from the stored token
 * and three input-data values and queues a string request. The success listener, the error
 * listener and each early exit all end in releaseService, which counts the latch down and lets
 * doWork return. The job reports success whatever the server answered.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.net.Uri;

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

public class DownloadStatusWorker extends Worker {

    /**
     * Created in doWork and counted down by releaseService; while it is null, no request has been
     * started on this instance.
     */
    private CountDownLatch mLatch = null;

    public DownloadStatusWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }


    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

    /**
     * The token reference is released before the count-down, so doWork resumes only after that
     * step.
     */
    private void releaseService() {
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    private void updateDownloadStatus() {
        String token = TokenManager.getToken(getApplicationContext());
        if (null != token && token.length() > 0) {

            String url = "";
            try {
                // Each input value is percent-encoded with Uri.encode, so a display name of "My
                // App" becomes My%20App in the path; the token is appended as it is.
                url = "https://api.device-admin.example/api/v1/updateDownloadedFile/" + token + "/" + Uri.encode(getInputData().getString("display_name")) +
                        "/" + Uri.encode(getInputData().getString("application_md5")) + "?folder_name=" + Uri.encode(getInputData().getString("file_downloade_folder_name"));
                // The encoded parts already hold no spaces, so this only changes spaces inside the
                // token.
                url = url.replaceAll(" ", "%20");
            } catch (Exception e) {
                // Releasing here keeps doWork from waiting on a latch that no listener would count
                // down.
                releaseService();
                return;
            }

            EnhancedStringRequest stringRequest = new EnhancedStringRequest(url, null, createSuccessListener(), createErrorListener());
            DPCApplication.getInstance().addToRequestQueue(stringRequest);

        } else {
            //Invalid Token - stop service
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Setting device filter ", "Not Ok");
            releaseService();
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            // Only the first doWork call on this instance sends the request; a later call goes
            // straight to success.
            if (null == mLatch) {
                mLatch = new CountDownLatch(1);
                updateDownloadStatus();
                mLatch.await();
            }
        } catch (Exception ignored) {

        }


        return ListenableWorker.Result.success();
    }
}
