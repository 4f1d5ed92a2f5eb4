/*
 * Uploads one log line and result to the portal's setdevicelog endpoint as a WorkManager job.
 * doWork reads CloudLog and CloudResult from the input Data, defaults them to NA and swaps '/' for
 * '-', then sendLogToCloud queues a Volley request carrying the device serial and login token. The
 * worker thread blocks on a one-count latch that releaseService counts down from the token check
 * or from either listener, so the job does not finish until the server answers or the request
 * fails.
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
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.util.GeneralUtils;

import java.util.concurrent.CountDownLatch;

public class WebLoggingWorker extends Worker {

    private String currentLog = "";                     //Current log string
    private String currentResult = "";                  //Current Result String
    private CountDownLatch mLatch = null;               //Count Down Latch to make request blocking
    private boolean active = false;
    private Context mContext;                           //Application context

    public WebLoggingWorker(@NonNull Context context,
                            @NonNull WorkerParameters params) {
        super(context, params);
        mContext =context;
    }

    /*
     *
     ********************** VOLLEY LISTENER METHODS *************************
     */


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
     * Shared by the token-failure path and both listeners; each run reaches it once, taking the
     * count from 1 to 0.
     */
    private void releaseService() {

        //Make Singleton token reference null
        TokenManager.releaseTokenRef();

        //Reduce the count to unblock the execution
        mLatch.countDown();

    }

    private void sendLogToCloud() {

        String login_token = TokenManager.getToken(getApplicationContext());

        // Releasing here matters because no request is queued on this path, so no listener would
        // ever count the latch down and doWork would keep waiting.
        if (login_token == null || login_token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            releaseService();
        } else {

                // Unlike WebLoggingService, the log and result are not passed through Uri.encode;
                // only the '/' replacement in doWork and the space replacement below shape them,
                // e.g. WiFi updated becomes WiFi%20updated.
                String url = "https://b2b.device-portal.example/api/v1/setdevicelog/" + GeneralUtils.getDeviceSerialNumber() + "/" +
                        currentLog + "/" + currentResult + "/" + login_token;

                url = url.replaceAll(" ", "%20");

                EnhancedStringRequest strReq = new EnhancedStringRequest(url, null,
                        createSuccessListener(), createErrorListener());

                // Adding request to volley request queue
                DPCApplication.getInstance().addToRequestQueue(strReq);
        }
    }

    @Override
    @NonNull
    public Result doWork() {

        try {
            // The latch must exist before sendLogToCloud, whose token-failure branch counts it
            // down at once; a second doWork on the same instance skips everything.
            if (mLatch == null) {

                //Create a Blocking latch with count = 1
                mLatch = new CountDownLatch(1);

                currentLog = getInputData().getString("CloudLog");
                // getString gives null for a missing key; null or empty becomes NA so the path
                // keeps a non-empty segment.
                if (currentLog == null || currentLog.isEmpty()) {
                    currentLog = "NA";
                }

                currentResult = getInputData().getString("CloudResult");
                if (currentResult == null || currentResult.isEmpty()) {
                    currentResult = "NA";
                }


                //Replace all '/' in the string with '-' as '/' can break the request url format
                currentLog = currentLog.replace("/", "-");

                currentResult = currentResult.replace("/", "-");

                //Send the log to the server
                sendLogToCloud();


                //Wait till latch count reaches 0
                mLatch.await();
            }
        }
        catch (Exception ex) {

        }

        // Reported as success whatever the server replied, and also when await is interrupted, so
        // WorkManager does not retry this job.
        return Result.success();
    }
}
