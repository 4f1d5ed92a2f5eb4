/*
 * Reports device status to the device portal as a one-shot WorkManager job. doWork creates a
 * one-count latch and calls updateSystemInfo, which reads a login token and either releases at
 * once or queues a Volley request whose URL path carries battery level, install date, app version,
 * OS and firmware, model, MAC, IP, location and a profile counter. The listener for the reply logs
 * to the cloud and calls releaseService, whose countDown lets the blocked doWork return.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.os.Build;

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
import com.pelbera.novadpc.newarchitecture.utils.PackageUtils;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.util.concurrent.CountDownLatch;

public class SystemInfoWorker extends Worker {

    /**
     * Shared between doWork, which waits on it, and releaseService, which counts it down from the
     * token check or a request listener.
     */
    private CountDownLatch mLatch = null;               //Count Down Latch to make request blocking
    private Context mContext;                           //Application context

    public SystemInfoWorker(@NonNull Context context,
                            @NonNull WorkerParameters params) {
        super(context, params);
        mContext =context;
    }

    /*
     *
     *********************** VOLLEY LISTENER METHODS *************************
     */

    /**
     * Method to handle request send failure
     * @param error
     */
    private void onRequestError(VolleyError error) {
        // Any Volley failure ends the job the same way: log, report to the cloud, then release so
        // doWork stops waiting.
        Logger.i("Server error, check network connection");
        WorkerManager.logToCloud("Server error 104","Not Ok");
        releaseService();
    }

    /**
     * Method to handle server response from Request send
     * @param response
     */
    private void onUpdateResponse(String response) {

        //Check for response validity
        if (response != null) {
            Logger.i("Updated System");
            WorkerManager.logToCloud("System values updated","Success");
            releaseService();
        }
    }

    private Response.ErrorListener createErrorListener() {
        return (error) -> onRequestError(error);
    }

    private Response.Listener<String> createSuccessListener() {
        return response -> onUpdateResponse(response);
    }

    /**
     * Called from the token check and from the listeners; one call takes the count from 1 to 0 and
     * lets await in doWork return.
     */
    private void releaseService() {

        //Make Singleton token reference null
        TokenManager.releaseTokenRef();

        //Reduce the latch count to unblock the execution
        mLatch.countDown();

    }

    private void updateSystemInfo() {

        String login_token = TokenManager.getToken(getApplicationContext());

        // With a null or empty token nothing is queued and releaseService runs right away on this
        // thread, so the latch is already at 0 when doWork reaches await.
        if (login_token == null || login_token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Login failed, check network","Not Ok");
           releaseService();
        } else {
            // The fingerprint uses '/' as a separator, which would split it across URL path
            // segments; turning each '/' into a space keeps it in one segment, e.g.
            // brand/product/device becomes brand product device.
            String firmware = Build.FINGERPRINT.replace("/", " ");
            String url = "https://b2b.device-portal.example/api/v1/setdevicedetails/" + SysUtils.getBatteryLevel(mContext) + "/" +
                    PackageUtils.getAppInstallDate(mContext,getApplicationContext().getPackageName())
                    + "/" +
                    SysUtils.getVersionName(mContext,getApplicationContext().getPackageName())
                    + "/" +
                    SysUtils.getOSVersion() + " " + firmware + "/" +
                    SysUtils.getDeviceModel() + "/" +
                    SysUtils.getMacAddr() + "/" + SysUtils.getLocalIPAddress(mContext) + "/" +
                    SysUtils.getLocation(mContext) + "/" + SysUtils.getLocalIPAddress(mContext) + "/" +
                    SPreferences.getInt(mContext, "profile_counter") + "/" + login_token;

            // Spaces from the fingerprint and the OS-version join become %20, so the example is
            // sent as brand%20product%20device; other characters are left unchanged here.
            url = url.replaceAll(" ", "%20");

            EnhancedStringRequest strReq = new EnhancedStringRequest(url, null,
                    createSuccessListener(), createErrorListener());

            // Adding request to request queue
            DPCApplication.getInstance().addToRequestQueue(strReq);
        }
    }

    @Override
    @NonNull
    public Result doWork() {

        try {

            // The latch must exist before updateSystemInfo because the token-failure branch counts
            // it down synchronously; a repeat call on the same instance skips the request.
            if(mLatch == null) {

                //Create a Blocking latch with count = 1
                mLatch = new CountDownLatch(1);

                updateSystemInfo();

                //Wait till latch count reaches 0
                mLatch.await();
            }
        }
        catch (Exception ex) {

        }

        // Success is returned whether the request succeeded or failed or the wait was interrupted.
        return Result.success();
    }
}
