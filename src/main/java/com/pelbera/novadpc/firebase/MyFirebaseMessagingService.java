/*
 * Receives Firebase Cloud Messaging callbacks and turns them into device actions.
 * onMessageReceived first cancels queued work. It then posts a notification for any notification
 * payload through sendNotification, and reads the data map. A map with a productId key carries
 * per-app permission states that are handed to Device. Any other map names a command target, which
 * triggers either a full token reset and sync or a device-specific push command. onNewToken stores
 * each refreshed registration token in preferences and then hands it to WorkerManager.
 */
package com.pelbera.novadpc.firebase;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.R;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.ui.main.LaunchActivity;
import com.pelbera.novadpc.util.GeneralUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Inject
    SettingsService settingsService;

    /**
     * Shows messageBody as an auto-cancelling notification with the app name as title and the
     * default notification sound, which opens LaunchActivity when tapped.
     */
    private void sendNotification(String messageBody) {
        try {
            Intent intent = new Intent(DPCApplication.getInstance(), LaunchActivity.class);

            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LaunchActivity in
            // its task instead of stacking them; FLAG_ONE_SHOT below lets the pending intent be
            // sent only once.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The id comes from NotificationID.getID(); posting with an id that is still on screen
            // replaces that notification rather than adding another.
            int notificationId = NotificationID.getID();
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
            } else {
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
            }
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Returns 1 when ActivityManager lists a running process of this app and 0 otherwise;
     * processName must equal the package name exactly, so a process named e.g.
     * "com.pelbera.novadpc:sync" does not count.
     */
    public int appRunning() {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> taskInfo = am.getRunningAppProcesses();
        for (int i = 0; i < taskInfo.size(); i++) {
            if (taskInfo.get(i).processName.equals(this.getPackageName())) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        // Pending WorkerManager work is cancelled before any payload is inspected, so this happens
        // even when the data map turns out to be empty.
        WorkerManager.cancelAllWork(MyFirebaseMessagingService.this);
        Logger.i("From: FCM " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload and the data map are handled independently, so a message
            // carrying both shows the notification and also runs the data command.
            sendNotification(remoteMessage.getNotification().getBody());
        }

        try {
            if (remoteMessage.getData().size() > 0) {
                // The map's toString form, e.g. "{target=all}", is what the substring below
                // slices.
                String dataString = remoteMessage.getData().toString();
                Context context = getApplicationContext();
                if (!remoteMessage.getData().containsKey("productId")) {
                    // The command target is the first value of the data map's string form
                    String output = dataString.substring(dataString.indexOf("=") + 1, dataString.indexOf("}"));
                    // Only the exact value "all" resets the token and queues a sync with code 1;
                    // otherwise the command runs only when the slice contains this device's serial
                    // number, e.g. serial "ABC123" inside "ABC123,XYZ9".
                    if (output.contentEquals("all")) {
                        // getInstance runs before the static resetToken call and releaseTokenRef
                        // runs after it, bracketing the reset.
                        TokenManager.getInstance();
                        TokenManager.resetToken(context);
                        TokenManager.releaseTokenRef();
                        WorkerManager.sendSyncMessage(1, "Cloud command to sync all", context);
                    } else if (output.contains(GeneralUtils.getDeviceSerialNumber())) {
                        WorkerManager.pushNotificationCommand(this);
                    }
                } else {
                    // The "permissions" value must be a JSON array of objects that each hold
                    // "permissionId" and "status" strings; a repeated permissionId keeps the last
                    // status.
                    JSONArray permissionJSONArray = new JSONArray(remoteMessage.getData().get("permissions"));
                    Map<String, String> permMap = new HashMap<String, String>();
                    for (int i = 0; i < permissionJSONArray.length(); i++) {
                        JSONObject obj = permissionJSONArray.getJSONObject(i);
                        permMap.put(obj.getString("permissionId"), obj.getString("status"));
                    }
                    // The app identifier is the second ':'-separated field of productId, e.g.
                    // "store:com.example.app" gives "com.example.app"; a productId without ':'
                    // throws before setPermissionForApp is reached and ends in the catch below.
                    Device.getInstance().setPermissionForApp(remoteMessage.getData().get("productId").split(":")[1], permMap);
                }
            }
        } catch (Exception e) {
            // JSON errors and a productId without a second field are caught here and only printed,
            // so a malformed message does nothing further.
            e.printStackTrace();
        }
    }

    public void showDialog(Context context) {
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved under "FirebaseRegId" before updateFirebaseToken is called, so the
        // stored value is already the new token when that call runs.
        super.onNewToken(token);
        try {
            SPreferences.setString(getApplicationContext(), "FirebaseRegId", token);
            WorkerManager.updateFirebaseToken(getApplicationContext());
        } catch (Exception e) {

        }
    }
}
