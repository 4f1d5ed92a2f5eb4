package com.pelbera.novadpc.newarchitecture.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.workers.AppListToCloudWorker;
import com.pelbera.novadpc.newarchitecture.workers.AppProfileWorker;
import com.pelbera.novadpc.newarchitecture.workers.ClearDeviceLogWorker;
import com.pelbera.novadpc.newarchitecture.workers.DeleteCloudAppsWorker;
import com.pelbera.novadpc.newarchitecture.workers.DeviceProfileWorker;
import com.pelbera.novadpc.newarchitecture.workers.DownloadStatusWorker;
import com.pelbera.novadpc.newarchitecture.workers.EMMInstallAppsWorker;
import com.pelbera.novadpc.newarchitecture.workers.FCMWorker;
import com.pelbera.novadpc.newarchitecture.workers.GetDeviceCommandWorker;
import com.pelbera.novadpc.newarchitecture.workers.GetProfileCounterWorker;
import com.pelbera.novadpc.newarchitecture.workers.JsonScriptWorker;
import com.pelbera.novadpc.newarchitecture.workers.KioskProfileSettingsWorker;
import com.pelbera.novadpc.newarchitecture.workers.KioskProfileWorker;
import com.pelbera.novadpc.newarchitecture.workers.LicensesProfileWorker;
import com.pelbera.novadpc.newarchitecture.workers.LocationWorker;
import com.pelbera.novadpc.newarchitecture.workers.LoginWorker;
import com.pelbera.novadpc.newarchitecture.workers.PackageProfileWorker;
import com.pelbera.novadpc.newarchitecture.workers.ProvisionWorker;
import com.pelbera.novadpc.newarchitecture.workers.SetDeviceFilterWorker;
import com.pelbera.novadpc.newarchitecture.workers.SubscriptionWorker;
import com.pelbera.novadpc.newarchitecture.workers.SyncWorker;
import com.pelbera.novadpc.newarchitecture.workers.SystemInfoWorker;
import com.pelbera.novadpc.newarchitecture.workers.WebLoggingWorker;
import com.pelbera.novadpc.newarchitecture.workers.WiFiProfileWorker;

import java.util.concurrent.TimeUnit;

/**
 * The {@code WorkerManager} class is responsible for managing various background tasks using the WorkManager API.
 * It provides methods for scheduling one-time and periodic work requests to perform tasks such as logging to the cloud,
 * syncing data with the cloud, handling device commands, managing profiles, updating system information, and more.
 * Each method in this class corresponds to a specific work task that is executed asynchronously in the background.
 */
public class WorkerManager {

    // WorkManager tags

    public static final String GET_PROFILE_COUNTER_DELAY_TAG = "get_profile_counter_with_delay";
    private static final String WIFI_PROFILE_TAG = "wifiprofile";
    private static final String GET_PROFILE_COUNTER_TAG = "get_profile_counter";
    private static final String LICENSES_PROFILE_TAG = "licensesprofile";
    private static final String KIOSK_PROFILE_SETTING_TAG = "kioskprofilesettings";
    private static final String GET_APPS_FILES_SERVER_TAG = "get_apps_friles_list_from_server";
    private static final String DEVICE_PUT_BASIC_SETTING_STATUS_TAG = "put_basic_settings_status";
    private static final String GET_BASIC_SETTINGS_TAG = "getbasicsettings";
    private static final String SEND_PKGS_LIST_SERVER_TAG = "send_packages_to_server";
    private static final String KIOSK_PROFILE_TAG = "kioskprofile";
    private static final String SUBSCRIPTION_TAG = "Subscription";
    private static final String DOWNLOAD_FILE_LOG_CLEAR_TAG = "file_log_all_clear";
    private static final String LOCATION_TRACKING_TAG = "location_tracking_gps";
    private static final String PROVISION_TAG = "device_provisioning_status";
    private static final String GET_DEVICE_COMMAND_TAG = "getdevicecommand";
    private static final String PUSH_NOTIFICATION_COMMAND_TAG = "pushnotificationcommand";
    private static final String DEVICE_FILTER_TAG = "device_filter_tag";
    private static final String PACKAGE_DISABLE_LIST_PROFILE_TAG = "package_disable_list";
    private static final String SYNC_ALL_DELAY_TAG = "sync_all_wiyth_delay";
    private static final String UPDATE_DOWNLOAD_FILE_STATUS_TAG = "update_download_file_status";
    private static final String FCM_TAG = "FCMWork";
    private static final String DELETE_PKG_CLOUD_TAG = "deletepackagescloud";
    private static final String UPDATE_SYSTEM_INFO_TAG = "updatesysteminfo";
    public static final String PERIODIC_SYNC_TAG = "periodic_sync_cloud";
    private static final String JSON_SCRIPT_TAG = "jsonscript";
    private static final String LOG_CLOUD_TAG = "logtocloud";
    private static final String LOGIN_TAG = "Login";


    /**
     * Clears the device log by scheduling a one-time work request to perform the clearing operation.
     *
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void clearServerLogs(Context appActivity) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // An empty Data is passed, so the worker gets no input keys.
        Data.Builder builder = new Data.Builder();
        Data mData = builder.build();
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(ClearDeviceLogWorker.class)
                .setInputData(mData)
                .addTag(DOWNLOAD_FILE_LOG_CLEAR_TAG)
                .setConstraints(constraints)
                .build();
        // Each call queues a separate request. Tags do not deduplicate work, so repeated calls
        // stack up.
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Cancels all scheduled work requests in the WorkManager.
     *
     * @param appActivity The context of the activity, used for accessing system services and canceling the work requests.
     */
    public static void cancelAllWork(Context appActivity) {
        // This also cancels the unique periodic sync. periodicSync must be called again to restore
        // it.
        WorkManager.getInstance(appActivity).cancelAllWork();
    }

    /**
     * Schedules a one-time work request to set a device filter.
     *
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void deviceFilter(Context appActivity) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(SetDeviceFilterWorker.class)
                .addTag(DEVICE_FILTER_TAG)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Retrieves the name of the current function from the stack trace of the current thread.
     *
     * @param appActivity The context of the activity, used to identify the class that called this method.
     * @return A formatted string containing the current thread's name, ID, file name, method name, and line number where this method was called.
     */
    public static String getFunctionName(Context appActivity) {
        StackTraceElement[] arr = Thread.currentThread().getStackTrace();
        if (arr == null) return "";

        // Returns the first frame that is not native, not in java.lang.Thread, not in this class
        // and not in the caller's class. If every frame matches one of those, the result is an
        // empty string.
        for (StackTraceElement st : arr) {
            // skip native frames, java.lang.Thread frames, this class's frames and the caller's
            if (!st.isNativeMethod() && !st.getClassName().equals(Thread.class.getName()) && !st.getClassName().equals(WorkerManager.class.getName()) && !st.getClassName().equals(appActivity.getClass().getName())) {
                return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): " +
                        st.getFileName() + ":" + st.getMethodName() + ":" + st.getLineNumber() + "]";
            }
        }

        return "";
    }

    /**
     * Schedules a one-time work request to get the profile count from the cloud.
     *
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void getProfileCounter(Context appActivity) {
        // This request has no network constraint, unlike the delayed variant, so it can run while
        // offline.
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(GetProfileCounterWorker.class)
                .addTag(GET_PROFILE_COUNTER_TAG)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Schedules a one-time work request to get the profile count with a specified delay.
     *
     * @param delay       The delay in seconds before the work is executed.
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void getProfileCounterWithDelay(int delay, Context appActivity) {
        // The delay is in seconds. For example, 30 means the work becomes eligible about 30
        // seconds after queuing, and then waits for network.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(GetProfileCounterWorker.class)
                .addTag(GET_PROFILE_COUNTER_DELAY_TAG)
                .setConstraints(constraints)
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Logs messages to the cloud using WorkManager.
     *
     * @param log       The log message, passed to the worker as "CloudLog".
     * @param result    The result text, passed to the worker as "CloudResult".
     */
    public static void logToCloud(String log, String result) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Data.Builder builder = new Data.Builder()
                .putString("CloudLog", log)
                .putString("CloudResult", result);
        Data mData = builder.build();

        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(WebLoggingWorker.class)
                .setInputData(mData)
                .addTag(LOG_CLOUD_TAG)
                .setConstraints(constraints)
                .build();
        // Uses the context-free getInstance, so WorkManager must already be initialized in the
        // process when this is called. Input Data is limited to about 10 KB, so very long log text
        // will make build() throw.
        WorkManager.getInstance().enqueue(mRequest);
    }

    /**
     * Logs the device in by enqueuing a one-time work request.
     *
     * @param appActivity The context of the activity used for enqueuing work.
     */
    public static void loginDeviceSubscription(Context appActivity) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(LoginWorker.class)
                .addTag(LOGIN_TAG)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Schedules a one-time work request to set a delay for notifying EMM about the installed apps.
     *
     * @param delay       The delay in seconds before the work is executed.
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void notifyEMMInstallApps(int delay, Context appActivity) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // Shares SYNC_ALL_DELAY_TAG with syncAllWithDelay, so cancelling or querying by that tag
        // covers both kinds of work.
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(EMMInstallAppsWorker.class)
                .addTag(SYNC_ALL_DELAY_TAG)
                .setConstraints(constraints)
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Schedules a periodic work request for syncing data with the cloud.
     *
     * @param delay       The interval in minutes between each periodic work execution.
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void periodicSync(int delay, Context appActivity) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        PeriodicWorkRequest mRequest = new PeriodicWorkRequest.Builder(SyncWorker.class, delay, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();
        // Unique work with REPLACE means calling this again cancels the existing periodic sync and
        // schedules a new one, so only one periodic sync exists at a time. WorkManager raises
        // intervals below its 15 minute minimum to 15, so a delay of 5 still runs about every 15
        // minutes.
        WorkManager.getInstance(appActivity).enqueueUniquePeriodicWork(PERIODIC_SYNC_TAG, ExistingPeriodicWorkPolicy.REPLACE, mRequest);
    }

    /**
     * Fetches the device commands, logging in first when no token is stored.
     *
     * @param appActivity The context of the activity used for enqueuing work.
     */
    public static void pushNotificationCommand(Context appActivity) {
        // Any exception here is swallowed, including one thrown by the token lookup, and in that
        // case no work is queued.
        try {
            OneTimeWorkRequest mCommandRequest = new OneTimeWorkRequest.Builder(GetDeviceCommandWorker.class)
                    .addTag(PUSH_NOTIFICATION_COMMAND_TAG)
                    .build();
            // An empty token is treated as not logged in and triggers the login-first path.
            if (TokenManager.getToken(appActivity).isEmpty()) {
                // No token stored yet
                OneTimeWorkRequest mLoginRequest = new OneTimeWorkRequest.Builder(LoginWorker.class).addTag(LOGIN_TAG).build();
                // When login fails, the command request in this chain never runs.
                WorkManager.getInstance(appActivity)
                        .beginWith(mLoginRequest) // Execute Login First
                        .then(mCommandRequest) // Execute GetDeviceCommand After
                        .enqueue();
            } else {
                // Token present: Run GetDeviceCommand Directly
                WorkManager.getInstance(appActivity).enqueue(mCommandRequest);
            }
        } catch (Exception ignored) {

        }

    }

    /**
     * Registers device subscription by enqueuing a one-time work request.
     *
     * @param appActivity The context of the activity used for enqueuing work.
     */
    public static void registerDeviceSubscription(Context appActivity) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(SubscriptionWorker.class)
                .addTag(SUBSCRIPTION_TAG)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Sends a sync message by scheduling multiple work requests using WorkManager.
     *
     * @param mCommandCode The command code.
     * @param extra       Extra text; if it contains "sync" or "refresh", GPS tracking is started as well.
     * @param appActivity  The context of the activity used for enqueuing work.
     */
    public static void sendSyncMessage(int mCommandCode, String extra, Context appActivity) {
        // extra must not be null, because contains() is called on it directly. A value such as
        // "full_sync" or "refresh_now" also starts GPS tracking before the chain is queued.
        if (extra.contains("sync")||extra.contains("refresh")) {
            startGpsTracking(appActivity);
        }
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // Define all work requests
        OneTimeWorkRequest mLoginRequest = new OneTimeWorkRequest.Builder(LoginWorker.class)
                .addTag(LOGIN_TAG)
                .setConstraints(constraints)
                .build();

        OneTimeWorkRequest mBasicSettingRequest = new OneTimeWorkRequest.Builder(DeviceProfileWorker.class)
                .addTag(GET_BASIC_SETTINGS_TAG)
                .build();

        OneTimeWorkRequest deleteCloudAppsRequest = new OneTimeWorkRequest.Builder(DeleteCloudAppsWorker.class)
                .addTag(DELETE_PKG_CLOUD_TAG)
                .build();

        OneTimeWorkRequest getApplicationFile = new OneTimeWorkRequest.Builder(AppProfileWorker.class)
                .addTag(GET_APPS_FILES_SERVER_TAG)
                .build();

        OneTimeWorkRequest mSendPackageRequest = new OneTimeWorkRequest.Builder(AppListToCloudWorker.class)
                .addTag(SEND_PKGS_LIST_SERVER_TAG)
                .build();

        OneTimeWorkRequest mGetDeviceCommandRequest = new OneTimeWorkRequest.Builder(GetDeviceCommandWorker.class)
                .addTag(GET_DEVICE_COMMAND_TAG)
                .build();

        OneTimeWorkRequest mPacklistRequest = new OneTimeWorkRequest.Builder(PackageProfileWorker.class)
                .addTag(PACKAGE_DISABLE_LIST_PROFILE_TAG)
                .build();

        OneTimeWorkRequest mKioskSettingRequest = new OneTimeWorkRequest.Builder(KioskProfileSettingsWorker.class)
                .addTag(KIOSK_PROFILE_SETTING_TAG)
                .build();

        OneTimeWorkRequest mKioskRequest = new OneTimeWorkRequest.Builder(KioskProfileWorker.class)
                .addTag(KIOSK_PROFILE_TAG)
                .build();

        OneTimeWorkRequest mLicenceRequest = new OneTimeWorkRequest.Builder(LicensesProfileWorker.class)
                .addTag(LICENSES_PROFILE_TAG)
                .build();

        OneTimeWorkRequest mSystemInfoRequest = new OneTimeWorkRequest.Builder(SystemInfoWorker.class)
                .addTag(UPDATE_SYSTEM_INFO_TAG)
                .build();

        OneTimeWorkRequest mJsonRequest = new OneTimeWorkRequest.Builder(JsonScriptWorker.class)
                .addTag(JSON_SCRIPT_TAG)
                .build();

        OneTimeWorkRequest mWifiProfileRequest = new OneTimeWorkRequest.Builder(WiFiProfileWorker.class)
                .addTag(WIFI_PROFILE_TAG)
                .build();

        OneTimeWorkRequest mDeviceFilterRequest = new OneTimeWorkRequest.Builder(SetDeviceFilterWorker.class)
                .addTag(DEVICE_FILTER_TAG)
                .setConstraints(constraints)
                .build();

        // Chain the work requests
        WorkManager.getInstance(appActivity)
                .beginWith(mLoginRequest)
                .then(mPacklistRequest)
                .then(mBasicSettingRequest)
                .then(getApplicationFile)
                .then(mGetDeviceCommandRequest)
                .then(mKioskSettingRequest)
                .then(mKioskRequest)
                .then(mLicenceRequest)
                .then(mSystemInfoRequest)
                .then(mJsonRequest)
                .then(mSendPackageRequest)
                .then(mWifiProfileRequest)
                .then(mDeviceFilterRequest)
                .enqueue();
    }

    /**
     * Starts GPS tracking by enqueuing a one-time work request, or opens the location settings when GPS is off.
     *
     * @param appActivity The context of the activity used for accessing system services and enqueuing work.
     */
    public static void startGpsTracking(Context appActivity) {
        LocationManager mLocationManager = (LocationManager) appActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // When GPS is off, the user is sent to the system location settings and no location work
        // is queued. The caller has to start tracking again once GPS is on.
        if (!isGPSEnabled) {
            appActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (appActivity instanceof Activity) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(appActivity)
                    .checkLocationSettings(builder.build());
            // Both listeners are tied to the Activity, so they are removed when it stops and a
            // late result is dropped.
            task.addOnSuccessListener((Activity) appActivity, (locationSettingsResponse) -> {
                OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(LocationWorker.class)
                        .addTag(LOCATION_TRACKING_TAG)
                        .build();
                WorkManager.getInstance(appActivity).enqueue(mRequest);

            });
            task.addOnFailureListener((Activity) appActivity, (Exception e) -> {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        // The outcome of this settings dialog is delivered to the Activity's
                        // onActivityResult with request code 1001. Location work is not queued
                        // from here.
                        resolvableApiException.startResolutionForResult((Activity) appActivity, 1001);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            });
        } else {
            // A non-Activity context cannot show the resolution dialog, so work is queued without
            // the location settings check.
            OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(LocationWorker.class)
                    .addTag(LOCATION_TRACKING_TAG)
                    .build();
            WorkManager.getInstance(appActivity).enqueue(mRequest);
        }
    }

    /**
     * Schedules a one-time work request to sync all data with the cloud after a specified delay.
     *
     * @param delay       The delay in seconds before the work is executed.
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void syncAllWithDelay(int delay, Context appActivity) {
        // Exceptions while building or queuing are printed and swallowed, and nothing is
        // scheduled.
        try {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(SyncWorker.class)
                    .addTag(SYNC_ALL_DELAY_TAG)
                    .setConstraints(constraints)
                    .setInitialDelay(delay, TimeUnit.SECONDS)
                    .build();
            WorkManager.getInstance(appActivity).enqueue(mRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enqueues a one-time work request using WorkManager to update the download file status on the server.
     *
     * @param appActivity           The context of the activity used for enqueuing work.
     * @param display_name    The display name of the application file.
     * @param application_md5         The MD5 hash of the application file.
     * @param file_downloade_path The folder the file was downloaded to.
     */
    public static void updateDownloadFileStatus(Context appActivity, String display_name, String application_md5, String file_downloade_path) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // The key names here must match the names DownloadStatusWorker reads. The package name
        // argument is stored under "display_name".
        Data.Builder builder = new Data.Builder().putString("display_name", display_name)
                .putString("application_md5", application_md5)
                .putString("file_downloade_folder_name", file_downloade_path);
        Data mData = builder.build();
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(DownloadStatusWorker.class)
                .setInputData(mData)
                .addTag(UPDATE_DOWNLOAD_FILE_STATUS_TAG)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Enqueues a one-time work request using WorkManager to update the firebase token to the server.
     *
     * @param appActivity The context of the activity used for enqueuing work.
     */
    public static void updateFirebaseToken(Context appActivity) {
        // No network constraint is set, so this may run while offline.
        OneTimeWorkRequest fcmRequest = new OneTimeWorkRequest.Builder(FCMWorker.class).addTag(FCM_TAG).build();
        WorkManager.getInstance(appActivity).enqueue(fcmRequest);
    }

    /**
     * Schedules a one-time work request to update the package list.
     *
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void updatePackageList(Context appActivity) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // No tag is added, so this work cannot be cancelled or observed by the
        // SEND_PKGS_LIST_SERVER_TAG used in sendSyncMessage.
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(AppListToCloudWorker.class)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Enqueues a one-time work request using WorkManager to update the provisioning  status on the server.
     *
     * @param appActivity           The context of the activity used for enqueuing work.
     * @param provisionStatus  The device provisioning status.
     */
    public static void updateProvisionStatus(Context appActivity, String provisionStatus) {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // ProvisionWorker reads the status under the key "device_provision_status".
        Data.Builder builder = new Data.Builder().putString("device_provision_status", provisionStatus);
        Data mData = builder.build();
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(ProvisionWorker.class)
                .setInputData(mData)
                .addTag(PROVISION_TAG)
                .setConstraints(constraints)
                .build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Schedules a one-time work request to update the system information.
     *
     * @param appActivity The context of the activity, used for accessing system services and scheduling the work request.
     */
    public static void updateSystemInfo(Context appActivity) {
        // Connectivity is checked only when this is called. The request itself has no network
        // constraint, so it can run after the connection drops.
        if (!UsefulUtility.isConnected(appActivity)) {
            Logger.i("Network not avalible");
            return;

        }
        OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(SystemInfoWorker.class).build();
        WorkManager.getInstance(appActivity).enqueue(mRequest);
    }

    /**
     * Deletes the cloud package list by enqueuing a one-time work request, logging in first when no token is stored.
     *
     * @param appActivity The context of the activity used for enqueuing work.
     */
    public static void wipePackageList(Context appActivity) {
        try {
            // Uses the same tag as the delete request built in sendSyncMessage, so cancelling by
            // that tag affects both.
            OneTimeWorkRequest deleteCloudAppsRequest = new OneTimeWorkRequest.Builder(DeleteCloudAppsWorker.class)
                    .addTag(DELETE_PKG_CLOUD_TAG)
                    .build();

            // Same pattern as pushNotificationCommand: the delete request runs after login only
            // when no token is stored, and any exception leaves nothing queued.
            if (TokenManager.getToken(appActivity).isEmpty()) {
                OneTimeWorkRequest mLoginRequest = new OneTimeWorkRequest.Builder(LoginWorker.class).addTag(LOGIN_TAG).build();
                WorkManager.getInstance(appActivity)
                        .beginWith(mLoginRequest) // Execute Login First
                        .then(deleteCloudAppsRequest) // Delete cloud packages after
                        .enqueue();
            } else {
                // Token present: delete cloud packages directly
                WorkManager.getInstance(appActivity).enqueue(deleteCloudAppsRequest);
            }
        } catch (Exception e) {
        }
    }
}
