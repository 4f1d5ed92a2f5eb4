/*
 * Authenticates the device with the server by serial number, stores the returned token, then
 * queues an upload of the stored device filters. doWork starts the token request and blocks the
 * worker thread on a one-count latch until a Volley listener counts it down. A first successful
 * login also clears server logs and reports Provisioned. A failed request opens the code-entry
 * dialog and asks WorkerManager to cancel all work. doWork returns success in every case.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.model.Token;
import com.pelbera.novadpc.newarchitecture.utils.InterfaceConsts;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.SubscriptionDialogActivity;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.newarchitecture.volleyrequests.GsonRequest;
import com.pelbera.novadpc.util.GeneralUtils;

import java.util.concurrent.CountDownLatch;

public class LoginWorker extends Worker {

    private Context mContext;
    /**
     * Created once in doWork and counted down by every completion path; with a count of one, extra
     * countDown calls have no effect.
     */
    private CountDownLatch mLatch = null;


    public LoginWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        mContext = context;
    }

    /**
     * Runs on any Volley error for the token request; releasing the latch last lets doWork finish
     * after the dialog is opened and work is cancelled.
     */
    private void handleLoginError(VolleyError error){
        Logger.i("Token error, device may not configured correctly"+ GeneralUtils.getDeviceSerialNumber());
        getCode();
        WorkerManager.cancelAllWork(mContext);
        releaseService();
    }

    private void handleLoginToken(Token response){
        try {
            // A null response skips straight to the final countDown without storing anything; a
            // null token field throws here and lands in the outer catch, which also reaches that
            // countDown.
            if ((response!=null)&&(!response.token.isEmpty())){
                Logger.i("Login successful");
                TokenManager.setToken(response.token, mContext);

                // The stored flag limits the log clear and the Provisioned report to the first
                // successful login that sets it.
                if (!InterfaceConsts.getBoolean(mContext, "one_time_profile_log_clear")) {
                    WorkerManager.clearServerLogs(mContext);
                    WorkerManager.updateProvisionStatus(mContext, "Provisioned");
                    InterfaceConsts.setBoolean(mContext, "one_time_profile_log_clear", true);
                }

                // The filter request is only queued here; the latch is counted down just after, so
                // doWork returns without waiting for the upload's reply.
                updateDeviceFilterInfo();

                try { mLatch.countDown(); }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }


        // Reached after both the success branch and any caught exception, so a token reply always
        // ends the wait.
        mLatch.countDown();

    }

    private Response.ErrorListener createErrorListener(){
        return error -> handleLoginError(error);
    }
    private Response.ErrorListener createStringErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                releaseService();
                error.printStackTrace();

            }
        };
    }

    private Response.Listener<String> createStringSuccessListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        };
    }

    private Response.Listener<Token> createSuccessListener(){
        return token -> handleLoginToken(token);
    }

    private synchronized void getLoginToken(){
        String url = "https://mdm-api.example/api/v1/authenticate/" + GeneralUtils.getDeviceSerialNumber() + "/" + UsefulUtility.md5("AUTH_PASSWORD_PLACEHOLDER");
        GsonRequest<Token> tokenRequest = new GsonRequest<Token>(url, Token.class, null, createSuccessListener(), createErrorListener());

        // Volley retry policy of a 500000 ms timeout per attempt, one retry and a backoff
        // multiplier of 1, so the retry keeps the same timeout and the wait can reach about 1000
        // seconds.
        tokenRequest.setRetryPolicy(new DefaultRetryPolicy(500000,1,1f));
        DPCApplication.getInstance().addToRequestQueue(tokenRequest);
    }

    private void nextAction(){

        WorkerManager.logToCloud("Login to cloud success, Provisioned","ok");

        WorkerManager.updateProvisionStatus(mContext, "Provisioned");

        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        if (pref.getBoolean("updateFCM", false)) {
            Logger.i("Updating FCM");
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("updateFCM", false);
            editor.apply();
        }
        Logger.i("Starting sync all settings from server");

        WorkerManager.logToCloud("Sync All","ok");
        WorkerManager.sendSyncMessage(1, "Cloud command to sync all", getApplicationContext());
        releaseService();
    }

    private void releaseService(){
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    /**
     * Same upload as SetDeviceFilterWorker, built by its URL builder; an empty stored token logs a
     * failure to the cloud and releases the latch.
     */
    private void updateDeviceFilterInfo() {
        String token = TokenManager.getToken(getApplicationContext());
        if (null == token || token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Setting device filter ","Not Ok");
            releaseService();
            return;
        }
        String url = SetDeviceFilterWorker.deviceFilterUrl(getApplicationContext(), token);

        EnhancedStringRequest filterRequest = new EnhancedStringRequest(url, null, createStringSuccessListener(), createStringErrorListener());
        DPCApplication.getInstance().addToRequestQueue(filterRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Only the first call on this instance sends the request and waits; an interrupted
            // wait is swallowed below and success is still returned.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);

                //Request the login token and wait for the reply
                getLoginToken();
                mLatch.await();
            }
        }
        catch (Exception ignored){
        }

        return Result.success();
    }

    /**
     * Opens the code-entry dialog from the application context; NEW_TASK is needed to start an
     * activity outside an activity context, and CLEAR_TASK clears the task it lands in.
     */
    void getCode(){
        Intent dialogIntent = new Intent(getApplicationContext(), SubscriptionDialogActivity.class);
        dialogIntent.putExtra("title", "Enter Code");
        dialogIntent.putExtra("message", "Qr code Later");

        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(dialogIntent);
    }
}
