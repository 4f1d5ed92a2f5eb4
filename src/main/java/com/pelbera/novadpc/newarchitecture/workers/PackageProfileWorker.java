/*
 * Fetches the server's list of applications to disable or enable, saves the raw reply, and applies
 * each entry to the device. doWork queues the request through getPackageList and waits on a
 * one-count latch. Every exit of the request path calls releaseService so the wait ends, including
 * the early returns for a matched profile counter or an empty token. Entries are applied one by
 * one, so a parse failure part-way leaves the earlier ones applied. doWork reports success
 * regardless of the outcome.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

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
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.service.Device;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageProfileWorker extends Worker {

    private Context mContext;
    /**
     * Counted down once by releaseService; doWork blocks on it until the Volley reply or an early
     * exit.
     */
    private CountDownLatch mLatch = null;

    public PackageProfileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        mContext = context;
    }

    private Response.ErrorListener createErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Logger.i("Server Request error for package enable disable profile, stop service called ");
                WorkerManager.logToCloud("Check network connection","Error");
                releaseService();
            }
        };
    }

    private Response.Listener<String> createSuccessListener(){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty reply ends the run without overwriting the saved profile.
                if ((response == null) || (0 == response.length())){
                    Logger.i("Invalid response from server, stop service called");
                    releaseService();
                    return;
                }

                // The raw reply is stored before parsing, so it is saved even if the JSON later
                // proves malformed.
                SPreferences.setString(mContext , "saved_package_profile",response );

                try{
                    JSONArray responseJsonArray = new JSONArray(response);
                    for (int i=0; i < responseJsonArray.length(); i++){
                        JSONObject responseJsonObject = responseJsonArray.getJSONObject(i);

                        // getString throws when a key is missing, which jumps to the catch and
                        // skips every remaining entry.
                        String packageName = responseJsonObject.getString("disabled_application_name");
                        String status = responseJsonObject.getString("disabled_application_status");

                        // org.json renders a JSON null value as the text null, so this skips
                        // entries that have no status.
                        if ((status == null) || (status.isEmpty()) || (status.contains("null"))){
                            continue;
                        }
                        Logger.i("Package Name and Statue " + packageName + " - " + status);
                        // For example, an entry with status "1" disables that package and "0"
                        // enables it; any other number is ignored by applyPackageStatus.
                        applyPackageStatus(packageName , UsefulUtility.getIntegerFromString(status));
                    }
                    Logger.i("Update successful, stop service called");
                    releaseService();
                }
                catch (Exception ignored){
                    Logger.i("Error in package name list, stop service called");
                    releaseService();
                }
            }
        };
    }

    // call package enable disable server api, set profile
    private void getPackageList(){
        Logger.i("Start package Service Request");
        // When this stored flag is set, no request is made and the latch is released at once.
        if(SPreferences.getBoolean(mContext, "device_profile_counter_matched")) {
            Logger.i("PackageProfileWork -> device_profile_counter_matched, stop service");
            releaseService();
            return;
        }
        String token = TokenManager.getToken(getApplicationContext());
        if (null == token || token.length() <= 0) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud("Login failed (Check network connection)", "Error");
            releaseService();
            return;
        }
        String url = "https://mdm-api.example/api/v1/deviceprofiledisabledapplications/" + token;
        EnhancedStringRequest packageListRequest = new EnhancedStringRequest(url, null, createSuccessListener(), createErrorListener());
        DPCApplication.getInstance().addToRequestQueue(packageListRequest);
    }


    // disable (1) or enable (0) the package application on the device
    private void applyPackageStatus(String packageName, int status){
        // Null or empty package names are skipped; errors from the device call are printed and do
        // not stop the caller's loop.
        if ((packageName != null) && (packageName.length() > 0)) {
            try {
                if (status == 1){
                    Device.getInstance().setDisableApplication(packageName, mContext);
                }
                else if (status == 0){
                    Device.getInstance().setEnableApplication(packageName, mContext);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void releaseService(){
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Only the first doWork call on this instance sends the request; an
            // InterruptedException from await is caught and success is still returned.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                getPackageList();
                mLatch.await();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return Result.success();
    }
}
