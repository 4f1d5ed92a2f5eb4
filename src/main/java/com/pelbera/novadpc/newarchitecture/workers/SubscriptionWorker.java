/*
 * Registers the device with the server using its serial number and a stored subscription code,
 * then opens the main screen on success or an error dialog otherwise. doWork queues the request
 * and waits on a one-count latch that every outcome releases. A missing or malformed code also
 * releases it, with no request sent and no dialog shown.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.ui.main.MainActivity;
import com.pelbera.novadpc.util.GeneralUtils;

import java.util.concurrent.CountDownLatch;

public class SubscriptionWorker extends Worker {

    private Context mContext;
    private CountDownLatch mLatch = null;
    private boolean active = false;
    private String errorCode = "";

    public SubscriptionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        mContext = context;
    }

    private void handleRegistrationResponse(String response) {
        boolean status = false;
        try {
            // Success is judged by the reply text containing success anywhere; a null reply throws
            // and is handled by the catch as a failure.
            if (response.contains("success")) {
                status = true;
                Intent intent = MainActivity.getStartIntent(getApplicationContext());
                // NEW_TASK is required because the activity is started from the application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
                releaseService();
            }
            if((!status)){
                getCode();
                releaseService();
            }
        } catch (Exception e) {
            getCode();
            releaseService();
            return;
        }
    }

    private Response.ErrorListener createErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                getCode();
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener(){
        return response -> handleRegistrationResponse(response);
    }

    private void registerDevice(){
        String deviceID = GeneralUtils.getDeviceSerialNumber();
        String deviceCode = SPreferences.getString(mContext, "profile_id_subscription_code");
        if ((deviceCode == null) || (deviceCode.isEmpty())){
            releaseService();
            return;
        }
        // The code must split into exactly two parts on the dash; for example ABC-123 gives
        // items[0] ABC, and the URL ends in /ABC-123/ABC.
        String[] items = deviceCode.split("-");
        if(items.length != 2){
            releaseService();
            return;
        }
        // The path carries the serial number, an MD5 hash of a fixed string, the full code and its
        // first part.
        String reply = "https://mdm-api.example/api/v1/register/" + deviceID + "/" + UsefulUtility.md5("AUTH_PASSWORD_PLACEHOLDER") + "/" + deviceCode + "/" + items[0];
        EnhancedStringRequest request = new EnhancedStringRequest(reply, null, createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(request);
    }

    private void releaseService(){
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            if (mLatch == null) {
                // Only the first doWork call on this instance registers; success is returned
                // whatever the outcome.
                mLatch = new CountDownLatch(1);;
                registerDevice();
                mLatch.await();
            }
        }
        catch (Exception ignored){

        }

        return Result.success();
    }

    /**
     * Shows the registration error dialog; called on a Volley error, a non-success reply, or an
     * exception while handling the reply.
     */
    void getCode() {
        UsefulUtility.showErrorDialog(mContext,"Registration error","Please check code and try again or contact admin");
    }
}
