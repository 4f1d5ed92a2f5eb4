/*
 * Acts as the entry activity that routes the user. It finishes at once when recreated from saved
 * state or when no network is connected. Otherwise it cancels scheduled work, stores -1 under
 * "PREVIOUS_PULL_INTERVAL" and then picks a path. It opens MainActivity if this app already
 * manages the device, or else starts DeviceOwnerActivity for a result, passing the launch extras
 * along for a synchronous-auth launch. The result code from DeviceOwnerActivity is handed back to
 * this activity's caller before it finishes. When the device name contains "device_owner_app" it
 * also asks Device to grant its requested permissions to this app.
 */
package com.pelbera.novadpc.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.ui.device.DeviceOwnerActivity;
import com.pelbera.novadpc.util.LaunchIntentUtil;
import com.pelbera.novadpc.util.ProvisioningStateUtil;

import java.util.List;

public class LaunchActivity extends Activity {

    /**
     * Used for both DeviceOwnerActivity launches; onActivityResult ignores any other request code.
     */
    private static final int REQUEST_CODE_SYNC_AUTH = 1;

    private List<String> lst;
    private BroadcastReceiver br;

    /**
     * Only ConnectionResult.SUCCESS counts; any other status from Play services, such as missing
     * or outdated, gives false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        } else
            return true;
    }

    /**
     * A connection that is only connecting counts as online; a missing service, no active network
     * or any exception gives false.
     */
    boolean isInternetConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
            boolean serviceOn = false;
            if (networkInfo != null) {
                serviceOn = networkInfo.isConnectedOrConnecting();
            }
            return serviceOn;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SYNC_AUTH) {
            // Forwards only the child's result code to this activity's caller; the returned data
            // intent is not passed on.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state means the system recreated this activity, so it finishes instead of starting
        // the routing flow a second time.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        if (!isInternetConnected()) {
            Toast.makeText(this, "Check connection", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        WorkerManager.cancelAllWork(this);
        SPreferences.setInt(this, "PREVIOUS_PULL_INTERVAL", -1);

        if (ProvisioningStateUtil.isManagedByThisDPC(this)) {

            try {
                Intent intent = MainActivity.getStartIntent(getApplicationContext());

                startActivity(intent);

                // Finish only runs if startActivity did not throw; on an exception this activity
                // stays open.
                finish();
            } catch (Exception e) {
            }
        } else if (LaunchIntentUtil.isSynchronousAuthLaunch(getIntent())) {
            Intent newIntent = new Intent(getApplicationContext(),
                    DeviceOwnerActivity.class);
            // Copies the launch extras onto the new intent so DeviceOwnerActivity receives the
            // same synchronous-auth parameters.
            newIntent.putExtras(getIntent().getExtras());
            startActivityForResult(newIntent, REQUEST_CODE_SYNC_AUTH);
        } else {
            startActivityForResult(
                    new Intent(getApplicationContext(), DeviceOwnerActivity.class),
                    REQUEST_CODE_SYNC_AUTH);
        }

        // Runs after whichever routing branch was taken, including the one that has already called
        // finish.
        if (Device.getDeviceName().contains("device_owner_app")) {
            setPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void setPermission() {
        Device.getInstance().autoGrantRequestedPermissionsToSelf(this);
    }

    class AndroidIdObserver extends ContentObserver {
        public AndroidIdObserver(Handler handler) {
            super(handler);
        }

        /**
         * Queries the Google services content provider with "android_id" as the selection argument
         * and reads column 1 as a decimal long, returning it in hex, e.g. "255" gives "ff". It
         * returns null when there is no row, fewer than two columns or a non-numeric value.
         */
        private String getGsfAndroidId(Context context) {
            final String GSF_ID_URI = "content://com.google.android.gsf.gservices";
            final String ID_KEY = "android_id";
            Uri gsfUri = Uri.parse(GSF_ID_URI);
            Cursor cursor = context.getContentResolver()
                    .query(gsfUri, null, null,
                            new String[]{ID_KEY}, null);
            if (!cursor.moveToFirst() || cursor.getColumnCount() < 2)
                return null;
            try {
                return Long.toHexString(Long.parseLong(cursor.getString(1)));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String gsfAndroidId = getGsfAndroidId(LaunchActivity.this);
        }
    }

}
