/*
 * Fetches and carries out the device's last pending cloud command as a background WorkManager job.
 * doWork blocks on a one-count latch while a chain of three requests runs:
 * processPushNotificationCommand authenticates and stores a fresh token, getDeviceCommand fetches
 * the last command, and commandAction asks the server to reset it. Only when that reset succeeds
 * does resetSuccessListener run the command, such as a lock, reboot, wipe, kiosk exit, admin
 * message or un-enroll. Every branch of the chain ends in releaseService, which counts the latch
 * down so doWork can return success.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.newarchitecture.managers.ProvisionManager;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.model.DeviceCommand;
import com.pelbera.novadpc.newarchitecture.model.Token;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.InterfaceConsts;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.newarchitecture.volleyrequests.GsonRequest;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.util.GeneralUtils;

import java.util.concurrent.CountDownLatch;

public class GetDeviceCommandWorker extends Worker {

    private CountDownLatch mLatch = null;
    private Context mContext;
    /**
     * Set by handleCommandResponse and read later by resetSuccessListener; the two steps pass the
     * command through these fields.
     */
    private String mCurrentCommand = "", mMessage = "";

    public GetDeviceCommandWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.mContext = context;
    }


    private void handleRequestError(VolleyError error) {
        releaseService();
    }

    private void handleCommandResponse(String response) {

        Gson gson = new Gson();
        // Cleared first, so a reply that fails the checks below leaves no earlier command to act
        // on.
        mCurrentCommand = "";
        mMessage = "";
        try {

            DeviceCommand deviceCommand = gson.fromJson(response, new TypeToken<DeviceCommand>() {
            }.getType());
            // A missing object, null data or empty data ends the run with nothing done.
            if (null != deviceCommand && null != deviceCommand.data && !deviceCommand.data.isEmpty()) {
                // The check uses contains, not equals: a status of "1" passes, and so would "10"
                // or "21". A null status throws and is released by the catch below.
                if (deviceCommand.status.contains("1")) {
                    mCurrentCommand = deviceCommand.data;
                    mMessage = deviceCommand.responseMessage;
                    // The command is not run here; it waits until the server accepts the reset.
                    commandAction();
                } else {
                    releaseService();
                }
            } else {
                releaseService();
            }
        } catch (Exception e) {
            releaseService();
        }
    }


    private void commandAction() {


        String token = TokenManager.getToken(getApplicationContext());
        if (null != token && token.length() > 0) {

            String url = "https://api.device-admin.example/api/v1/resetDeviceLastCommand/" + token;

            url = url.replaceAll(" ", "%20");

            // If this reset fails, handleRequestError only releases the latch, so the fetched
            // command is dropped without running.
            EnhancedStringRequest stringRequest = new EnhancedStringRequest(url, null, resetSuccessListener(), error -> handleRequestError(error));
            DPCApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            //Invalid Token - stop service
            Logger.i("Invalid Token, stop service called");
            releaseService();
        }

    }

    private void getDeviceCommand() {

        String token = TokenManager.getToken(getApplicationContext());
        if (null != token && token.length() > 0) {

            String url = "https://api.device-admin.example/api/v1/getDeviceLastCommand/" + token;

            url = url.replaceAll(" ", "%20");

            EnhancedStringRequest stringRequest = new EnhancedStringRequest(url, null, response -> handleCommandResponse(response), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    releaseService();
                }
            });
            DPCApplication.getInstance().addToRequestQueue(stringRequest);
        } else {
            //Invalid Token - stop service
            Logger.i("Invalid Token, stop service called");
            releaseService();
        }

    }


    /**
     * Exceptions raised while releasing are printed and not rethrown, so they stay inside the
     * callback that called this.
     */
    private void releaseService() {
        try {
            TokenManager.releaseTokenRef();
            mLatch.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Response.Listener<String> resetSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (mCurrentCommand.isEmpty()) {
                    releaseService();
                    return;
                }

                // Values are matched exactly and case-sensitively; any other string matches no
                // case and falls through to releaseService.
                switch (mCurrentCommand){
                    case "refresh":
                        WorkerManager.sendSyncMessage(1, "Cloud command to refresh all", getApplicationContext());
                        break;
                    case "restart":
                        Device.getInstance().setReboot();
                        break;
                    case "lock":
                        Device.getInstance().lockNow();
                        break;
                    case "wipe":
                        WorkerManager.wipePackageList(getApplicationContext());
                        break;
                    case "factoryreset":
                        // Scheduled work is cancelled first, ahead of the wipe; un-enroll below
                        // does the same before it removes the two packages and unprovisions the
                        // device.
                        WorkerManager.cancelAllWork(getApplicationContext());
                        Device.getInstance().wipeDevice(Const.WIPE_INTERNAL_EXTERNAL_MEMORY, getApplicationContext());
                        break;
                    case "kiosk":
                        Device.getInstance().emergencyExitKiosk(mContext);
                        break;
                    case "deviceMessage":
                        UsefulUtility.showErrorDialog(getApplicationContext(), "Message from Admin", mMessage);
                        break;
                    case "un-enroll":
                        WorkerManager.cancelAllWork(getApplicationContext());
                        Device.getInstance().uninstallApplication("com.lorritor.sec.novalauncher", false, mContext);
                        Device.getInstance().uninstallApplication("com.lorritor.sec.novabrowser", false, mContext);
                        InterfaceConsts.setBoolean(mContext, "one_time_profile_log_clear", false);
                        ProvisionManager.unProvisionDevice(mContext);
                }

                // Reached after every case, including the last one, which has no break.
                releaseService();

            }
        };
    }


    @NonNull
    @Override
    public Result doWork() {

        try {

            // Only the first doWork call on this instance starts the chain.
            if (null == mLatch) {
                mLatch = new CountDownLatch(1);
                processPushNotificationCommand();
                mLatch.await();
            }
        } catch (Exception ignored) {

        }


        return ListenableWorker.Result.success();
    }


    public void processPushNotificationCommand() {

        // The auth path holds the device serial number and an MD5 hash of a fixed string.
        String url = "https://api.device-admin.example/api/v1/authenticate/" + GeneralUtils.getDeviceSerialNumber() + "/" + UsefulUtility.md5("YOUR_AUTH_SECRET");
        Request authRequest = new GsonRequest<>(url, Token.class, null, new Response.Listener<Token>() {
            @Override
            public void onResponse(Token response) {
                try {
                    // A null token field throws here and is caught below, ending the run the same
                    // way as an empty token.
                    if (response != null && !response.token.isEmpty()) {

                        // Stored through TokenManager first, because getDeviceCommand and
                        // commandAction read the token back from there rather than taking it as an
                        // argument.
                        TokenManager.setToken(response.token, mContext);
                        getDeviceCommand();

                    } else {
                        releaseService();
                    }
                } catch (Exception error) {
                    // stop self service for failed authentication
                    releaseService();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                releaseService();
            }
        });
        // The timeout is 500000 ms with one retry; with a multiplier of 1, Volley doubles the
        // timeout for that retry, to 1000000 ms.
        authRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1f));
        DPCApplication.getInstance().addToRequestQueue(authRequest);
    }

}
