/*
 * Polls the server for a profile counter and a pending command, asks for a full sync when either
 * shows a change, and schedules its own next run. doWork blocks on a one-count latch while
 * getProfileCounter queues the request. Both listeners call queueNextRun and then releaseService,
 * while the invalid-token branch only releases. The previous counter is kept in preferences
 * between runs, and the next run is a new instance of this worker, enqueued as unique work after
 * the stored pull interval.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GetProfileCounterWorker extends Worker {

    /**
     * Null until doWork starts the request; a second doWork on the same instance sees it set and
     * returns at once.
     */
    private CountDownLatch mLatch = null;
    public GetProfileCounterWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request queues the next run too, so the polling goes on.
                queueNextRun();
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    int prev_profile_counter = SPreferences.getInt(getApplicationContext(), "PREVIOUS_PROFILE_COUNTER");
                    // Fields are read from the nested data object; a missing object or key throws
                    // JSONException, which is caught below.
                    JSONObject jsonObject = new JSONObject( response).getJSONObject("data");
                    int profile_counter = jsonObject.getInt("profile_counter");
                    String lastCommand = jsonObject.getString("last_command");
                    // org.json returns a JSON null as the text "null", so that string also counts
                    // as no command.
                    boolean hasLastCommand = lastCommand != null && !lastCommand.isEmpty() && !lastCommand.equalsIgnoreCase("null");

                    Logger.i("===== GetProfileCounterWorker ==== " + profile_counter);
                    // For example, stored 4 and reply 5 triggers a sync and stores 5; stored 5,
                    // reply 5 and last_command "null" does nothing.
                    if ((prev_profile_counter != profile_counter) || hasLastCommand) {
                        WorkerManager.sendSyncMessage(1, "Cloud command to sync all", getApplicationContext());
                        // Saved only after the sync message is sent, and only on this branch.
                        SPreferences.setInt(getApplicationContext(), "PREVIOUS_PROFILE_COUNTER", profile_counter);
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                // The next run is queued whether or not the reply could be read.
                queueNextRun();

                releaseService();
            }
        };

    }

    private void queueNextRun() {
        // pull interval param read from local preferences; with none (-1), as after the server
        // turned the pull off, no next run is queued
        int pullInterval = SPreferences.getInt(getApplicationContext(), "PREVIOUS_PULL_INTERVAL");
        if (pullInterval <= 0) return;
        // With a pullInterval of 15, the new run starts no sooner than 15 minutes from now.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(GetProfileCounterWorker.class).addTag("Delayed UniqueWork").setInitialDelay(pullInterval, TimeUnit.MINUTES).build();
        // REPLACE under the fixed name "Delayed UniqueWork" cancels any run still pending under
        // that name, so repeated scheduling keeps at most one queued.
        WorkManager.getInstance().enqueueUniqueWork("Delayed UniqueWork", ExistingWorkPolicy.REPLACE, workRequest);
    }

    private void releaseService() {
        TokenManager.releaseTokenRef();
        // The latch count-down comes last, after the token reference is released.
        mLatch.countDown();
    }

    private void getProfileCounter() {
        String token = TokenManager.getToken(getApplicationContext());
        if (null != token && token.length() > 0) {

            String url = "https://api.device-admin.example/api/v1/getProfileCounter_Command/" + token;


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

            if (null == mLatch) {
                mLatch = new CountDownLatch(1);
                getProfileCounter();
                mLatch.await();
            }
        } catch (Exception ignored) {

        }


        return ListenableWorker.Result.success();
    }

}
