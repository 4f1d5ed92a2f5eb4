/*
 * Sends one log line and result for this device to the portal's setdevicelog endpoint from an
 * IntentService. onHandleIntent reads the CloudLog and CloudResult extras into fields, substitutes
 * NA for missing values and replaces '/' with '-'; sendLogToCloud then builds the URL with the
 * device serial and login token and queues a Volley request. Nothing blocks for the reply, so
 * onHandleIntent returns as soon as the request is queued.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.util.GeneralUtils;

public class WebLoggingService extends IntentService {

    /**
     * Set in onHandleIntent and read in sendLogToCloud; after onHandleIntent it is never null
     * because of the NA fallback.
     */
    private String currentLog = "";                     //Current log string
    private String currentResult = "";                  //Current Result String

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
     * Runs from whichever listener fires, so the service is stopped whether or not the server
     * accepted the log.
     */
    private void releaseService() {
        //Make Singleton token reference null
        TokenManager.releaseTokenRef();
        stopSelf();
    }

    private void sendLogToCloud() {

        String login_token = TokenManager.getToken(getApplicationContext());

        // With no token the method only logs; nothing is sent.
        if (login_token == null || login_token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
        } else {
            // Uri.encode already turns spaces in the log and result into %20, so the later space
            // replacement only touches the serial number and token.
            String url = "https://b2b.device-portal.example/api/v1/setdevicelog/" + GeneralUtils.getDeviceSerialNumber() + "/" +
                    Uri.encode(currentLog) + "/" + Uri.encode(currentResult) + "/" + login_token;

            // The log and result are encoded; '/' was already replaced in onHandleIntent so the
            // path keeps four segments.
            url = url.replaceAll(" ", "%20");

            EnhancedStringRequest strReq = new EnhancedStringRequest(url, null,
                    createSuccessListener(), createErrorListener());

            // Adding request to volley request queue
            DPCApplication.getInstance().addToRequestQueue(strReq);
        }
    }

    public WebLoggingService() {
        super(WebLoggingService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            currentLog = intent.getStringExtra("CloudLog");
            // An absent or empty extra becomes NA so the URL never has an empty segment between
            // two slashes.
            if (currentLog == null || currentLog.isEmpty()) {
                currentLog = "NA";
            }

            currentResult = intent.getStringExtra("CloudResult");
            if (currentResult == null || currentResult.isEmpty()) {
                currentResult = "NA";
            }


            //Replace all '/' in the string with '-' as '/' can break the request url format
            currentLog = currentLog.replace("/", "-");

            currentResult = currentResult.replace("/", "-");

            //Send the log to the server
            sendLogToCloud();
        }
    }
}
