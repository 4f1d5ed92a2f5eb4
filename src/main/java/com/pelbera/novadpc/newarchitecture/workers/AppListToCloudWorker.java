/*
 * Reports the device's launcher-visible apps to the cloud and blocks the worker thread until the
 * upload is settled. doWork creates a one-count latch, then sendPackagesToCloud gets a token,
 * gathers the app list, turns each package into a JSON record and queues one request per batch of
 * 20 records, with the JSON text and the token placed in the URL path. The Volley callbacks and
 * the end of the sending loop share active, replies and queued to decide when releaseService may
 * give back the token reference and open the latch. After that, doWork returns success.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.PackageUtils;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListToCloudWorker extends Worker {
    private Context mContext = null;
    /**
     * One-count latch created in doWork; releaseService opens it, and further countDown calls
     * after the first have no effect.
     */
    private CountDownLatch mLatch = null;
    /**
     * Set for the duration of the batching loop so that a reply arriving mid-loop does not release
     * the worker before every batch has been queued.
     */
    private volatile boolean active = false;
    /**
     * Successful replies so far, counted from the Volley callbacks and compared against queued
     * once the loop ends.
     */
    private final AtomicInteger replies = new AtomicInteger();
    /**
     * Number of batch requests handed to the request queue by sendPackagesToCloud.
     */
    private int queued = 0;

    public AppListToCloudWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    /**
     * Lists only apps with a launcher activity, giving each a fresh ApplicationInfo that carries
     * just the package name and target SDK. Returns null if the query throws, which the caller
     * treats as "release and stop".
     */
    private List<ApplicationInfo> getAllInstalledApkInfo() {
        try {
            List<ApplicationInfo> app_list = new ArrayList<>();
            Intent main_intent = new Intent(Intent.ACTION_MAIN, null);
            main_intent.addCategory(Intent.CATEGORY_LAUNCHER);
            main_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // queryIntentActivities returns one ResolveInfo per matching activity, so a package
            // with two launcher activities yields two entries in the list.
            List<ResolveInfo> all_apps = mContext.getPackageManager().queryIntentActivities(main_intent, 0);
            for (ResolveInfo resolveInfo : all_apps) {
                ActivityInfo activity = resolveInfo.activityInfo;
                ApplicationInfo ai = new ApplicationInfo();
                ai.packageName = resolveInfo.activityInfo.packageName;
                ai.targetSdkVersion = activity.applicationInfo.targetSdkVersion;
                app_list.add(ai);
            }
            return app_list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A failed batch logs the failure and releases at once, without waiting for the other queued
     * batches to reply.
     */
    private Response.ErrorListener createErrorListener() {
        return error -> {
            WorkerManager.logToCloud("Apps To Cloud", "Not Ok");
            releaseService();
        };
    }

    private Response.Listener<String> createSuccessListener() {
        return response -> {
            // Counted before the active check so the end-of-loop comparison in sendPackagesToCloud
            // sees every reply that arrived while the loop was running.
            replies.incrementAndGet();
            if (response != null) {
                WorkerManager.logToCloud("Package list updated", "Success");
            }
            // Once the loop has cleared active, each later reply releases the worker; the first
            // such release opens the latch.
            if (!active) {
                releaseService();
            }
        };
    }

    private List<ApplicationInfo> getInstalledApps() {
        List<ApplicationInfo> apps = mContext.getPackageManager().getInstalledApplications(0);
        List<ApplicationInfo> applicationInfos = new ArrayList<>();
        for (ApplicationInfo applicationInfo : apps) {
            if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0//system app which is updated
            ) {
                applicationInfos.add(applicationInfo);
            } else if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) { //System app not updated
                applicationInfos.add(applicationInfo);
            } else {
                //not a system app
                //it's a downloaded app
                applicationInfos.add(applicationInfo);
            }

        }
        return applicationInfos;
    }

    private boolean isSystemPackage(ResolveInfo resolveInfo) {
        return ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private void releaseService() {
        // Gives back the token reference taken by TokenManager.getToken before unblocking doWork.
        TokenManager.releaseTokenRef();
        mLatch.countDown();
    }

    private void sendPackagesToCloud() {

        String mToken = TokenManager.getToken(getApplicationContext());
        // A null or empty token ends the run right away with a cloud log entry, and nothing is
        // queued.
        if (mToken == null || mToken.length() <= 0) {
            WorkerManager.logToCloud("Login failed, check network", "Not Ok");
            releaseService();
            return;
        }

        List<ApplicationInfo> installedApps = getAllInstalledApkInfo();
        // null means the package query threw, so the worker releases without sending anything.
        if (installedApps == null) {
            releaseService();
            return;
        }
        String symbol = "/";
        JSONArray mJSONArray = new JSONArray();
        String mAppListURL = "https://devices.example/api/v1/setdeviceapplication/";
        try {
            int count = 0;
            active = true;
            for (ApplicationInfo appInfo : installedApps) {
                // count only advances for entries with a non-empty package name, so the batch
                // boundary below is measured in kept packages.
                if (appInfo != null && !appInfo.packageName.isEmpty()) {
                    count++;
                    try {
                        JSONObject mJsonObject = new JSONObject();
                        mJsonObject.put("package_name", appInfo.packageName);
                        mJsonObject.put("application_version", PackageUtils.getVersionCode(mContext, appInfo.packageName));
                        mJsonObject.put("date_installed", PackageUtils.getAppInstallDate(mContext, appInfo.packageName));
                        mJsonObject.put("targetSDK", appInfo.targetSdkVersion);
                        mJsonObject.put("additionalInfo", "NA");
                        mJSONArray.put(mJsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Send the list in chunks of 20 packages
                if (count % 20 == 0) {
                    // The URL is the base path, the JSON array text, a slash and the token, and
                    // only spaces are escaped. For example, 45 kept packages give batches at
                    // counts 20 and 40, then a remainder batch of 5, so queued ends at 3.
                    String sendAppListToCloudUrl = (mAppListURL + mJSONArray.toString() + symbol + mToken).replaceAll(" ", "%20");
                    EnhancedStringRequest mAppListRequest = new EnhancedStringRequest(sendAppListToCloudUrl, null, createSuccessListener(), createErrorListener());
                    DPCApplication.getInstance().addToRequestQueue(mAppListRequest);
                    queued++;
                    // A fresh array starts the next batch.
                    mJSONArray = new JSONArray();
                }

            }
            // Sends whatever is left after the last full batch of 20.
            if (mJSONArray.length() > 0) {
                String sendAppListToCloudUrl = (mAppListURL + mJSONArray.toString() + symbol + mToken).replaceAll(" ", "%20");
                EnhancedStringRequest mAppListRequest = new EnhancedStringRequest(sendAppListToCloudUrl, null, createSuccessListener(), createErrorListener());
                DPCApplication.getInstance().addToRequestQueue(mAppListRequest);
                queued++;
            }
            // Cleared before the final comparison so that replies still pending will release the
            // worker themselves.
            active = false;
            // Nothing was queued, or every reply came back while active was still set.
            if (replies.get() >= queued) {
                releaseService();
            }
        } catch (Exception e) {
            // An unexpected failure while building or queuing releases the latch, so doWork still
            // returns.
            releaseService();
        }
    }

    private void deleteAllCloudPackages() {
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // The latch is created only on the first call; if doWork runs again on this instance
            // it returns without sending. The result is success whether or not the upload worked,
            // and an interrupted wait is swallowed.
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                sendPackagesToCloud();
                mLatch.await();
            }
        } catch (Exception ignored) {
        }
        return Result.success();
    }
}
