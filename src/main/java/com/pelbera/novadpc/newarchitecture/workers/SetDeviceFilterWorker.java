/*
 * Uploads the six device filter values kept in preferences to the server with the current token.
 * doWork queues one request and blocks on a one-count latch. Both Volley listeners and the
 * empty-token branch end the wait through releaseService, and the result is always success. The
 * URL builder is package-visible so the login path can send the same upload.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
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

public class SetDeviceFilterWorker extends Worker {


    /**
     * Created in doWork and counted down once per run by releaseService.
     */
    private CountDownLatch mLatch = null;

    public SetDeviceFilterWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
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
     * Releases the token reference and then the latch; the listeners call it while doWork waits.
     */
    private void releaseService(){
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    /**
     * The device filter upload URL: the six stored filter values as query parameters. LoginWorker
     * sends the same request after a login.
     */
    static String deviceFilterUrl(Context context, String token) {
        String url = "https://mdm-api.example/api/v1/setdevicefiltersdetails/" + token +
                "?device_filter1=" + Uri.encode(SPreferences.getString(context,"sp_device_filter_1")) +
                "&device_filter2=" + Uri.encode(SPreferences.getString(context,"sp_device_filter_2")) +
                "&device_filter3=" + Uri.encode(SPreferences.getString(context,"sp_device_filter_3"))+
                "&device_filter4=" + Uri.encode(SPreferences.getString(context,"sp_device_filter_4"))+
                "&device_filter5=" + Uri.encode(SPreferences.getString(context,"sp_device_filter_5"))+
                "&device_filter6=" + Uri.encode(SPreferences.getString(context,"sp_device_filter_6"));
        // Uri.encode already turns spaces in the filter values into %20, so this replace only
        // changes spaces that remain, such as any in the token.
        url = url.replaceAll(" ", "%20");
        return url;
    }

    private void updateDeviceFilterInfo() {
        String token = TokenManager.getToken(getApplicationContext());
        // With no stored token the upload is skipped, a Not Ok entry is logged to the cloud, and
        // the latch is released.
        if (null == token || token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Setting device filter ","Not Ok");
            releaseService();
            return;
        }
        String url = deviceFilterUrl(getApplicationContext(), token);

        EnhancedStringRequest filterRequest = new EnhancedStringRequest(url, null, createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(filterRequest);
    }


    @NonNull
    @Override
    public Result doWork() {
        try {
            // Only the first call on this instance sends the request; a later call returns success
            // immediately.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                updateDeviceFilterInfo();
                // An interruption during the wait is swallowed below.
                mLatch.await();
            }
        }
        catch (Exception ignored){

        }

        return Result.success();
    }
}
