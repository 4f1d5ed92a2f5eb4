/*
 * Reports the device's provision status to the server, with the current data roaming setting
 * appended. doWork takes the status from the worker's input data, builds the text, queues one
 * request, and blocks on a one-count latch. Either Volley listener or the empty-token check
 * releases that latch.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.util.concurrent.CountDownLatch;

public class ProvisionWorker extends Worker {

    private Context mContext;
    private CountDownLatch mLatch = null;
    private String status = "";
    private boolean active = false;
    
    
    public ProvisionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        mContext = context;
    }

    private Response.ErrorListener createErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                releaseService();
            }
        };
    }

    /**
     * Releases the shared token reference before ending the wait; every completion path goes
     * through here.
     */
    private void releaseService(){
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    private void updateProvisionStatus(){
        String token = TokenManager.getToken(getApplicationContext());
        if (null == token || token.length() <= 0){
            Logger.i("Invalid Token, stop service called");
            releaseService();
            return;
        }
        // The status text goes into the path; for example "Provisioned Roaming Off" becomes
        // Provisioned%20Roaming%20Off after the replace below, and a missing input value is
        // concatenated as the text null.
        String replyURL = "https://mdm-api.example/api/v1/setdeviceprovisionstatus/" + status + "/" + token;
        replyURL =  replyURL.replaceAll(" ", "%20");
        EnhancedStringRequest statusStringRequest = new EnhancedStringRequest(replyURL, null, createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(statusStringRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                status = getInputData().getString("device_provision_status");

                try {
                    // The roaming value is read from the secure settings table under the global
                    // DATA_ROAMING key; if the lookup throws, the catch leaves the status without
                    // a roaming suffix.
                    if ((Settings.Secure.getInt(mContext.getContentResolver(), Settings.Global.DATA_ROAMING) == 1)) {
                        status = status + " Roaming On";
                    }
                    else {
                        status = status + " Roaming Off";
                    }
                }
                catch (Exception ignored) {

                }

                try { updateProvisionStatus(); }
                catch (Exception ignored){
                }
                // Either listener counts the latch down, so the thread waits for the server's
                // reply or error.
                mLatch.await();
            }
        }
        catch (Exception ignored){
        }

        return Result.success();
    }
}
