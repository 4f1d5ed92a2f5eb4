/*
 * Fetches the device's settings profile from the management server as a background WorkManager job
 * and applies each setting to the device through the Device singleton and stored preferences.
 * doWork queues the HTTP request through Volley, then blocks on a one-count latch until a listener
 * or the token check calls releaseService, so the worker finishes only after the response has been
 * handled. The success listener skips a response identical to the last saved one. Otherwise it
 * checks for a change of profile id, which tears down kiosk state, profile apps, downloaded files
 * and preferences before anything else. It then feeds the device identifier and every key of the
 * userprofile object to processKeyValue. Password quality changes may open DialogActivity, and the
 * response is saved as the new baseline only after all keys have been attempted.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.util.ArrayUtils;
import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.managers.KioskManager;
import com.pelbera.novadpc.newarchitecture.managers.ProvisionManager;
import com.pelbera.novadpc.newarchitecture.managers.TokenManager;
import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.InterfaceConsts;
import com.pelbera.novadpc.newarchitecture.utils.Logger;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.newarchitecture.volleyrequests.EnhancedStringRequest;
import com.pelbera.novadpc.service.AppConsts;
import com.pelbera.novadpc.service.Device;
import com.pelbera.novadpc.ui.main.DialogActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * doWork reports success on every path, including request failures and invalid responses, so
 * WorkManager's retry policy never applies to this worker.
 */
public class DeviceProfileWorker extends Worker {
    private static final String LOG_TAG = "Basic Settings";
    /**
     * Context handed in by WorkManager, used for preferences and for every Device call in this
     * worker.
     */
    private Context mContext;
    /**
     * Created in doWork with a count of one and counted down by releaseService; once it is
     * non-null, a second doWork call on the same instance sends no request.
     */
    private CountDownLatch mLatch = null;

    public DeviceProfileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
    }

    /**
     * Compares the server's profile id with the one stored under profile_name and returns true
     * only when a stored id exists and differs. Example: stored -1 and new 7 stores 7 and returns
     * false; stored 7 and new 7 returns false; stored 7 and new 9 runs the full reset below and
     * returns true. Either way the caller goes on to apply the new profile's settings.
     */
    private boolean checkProfileChange(int newProfile) {
        int previousProfile = SPreferences.getInt(mContext, "profile_name");

        // -1 is treated as no profile stored yet, so the first profile seen is recorded without
        // any reset.
        if (previousProfile == -1) {
            Logger.i("Profile saved" + newProfile + " " + previousProfile);
            SPreferences.setInt(mContext, "profile_name", newProfile);
            return false;
        }
        if (newProfile == previousProfile) {
            Logger.i("Profile same" + newProfile + " " + previousProfile);
            return false;
        }

        // Queued work is cancelled before the teardown, so jobs scheduled under the old profile
        // are dropped.
        WorkerManager.cancelAllWork(getApplicationContext());

        Logger.i("Profile Changed" + newProfile + " " + previousProfile);
        // The teardown runs in this order: kiosk exit, uninstall of the old profile's apps,
        // deletion of the mdmfiles folder under public Downloads, then clearing of the default
        // shared preferences.
        Device.getInstance().emergencyExitKiosk(mContext);
        ProvisionManager.uninstallProfileApps(mContext);
        SysUtils.deleteFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/mdmfiles/");
        clear(mContext);
        // The new id is written only after clear() has emptied the default shared preferences.
        SPreferences.setInt(mContext, "profile_name", newProfile);

        // After the local reset, the one-time log-clear flag is set back to false, server logs are
        // cleared, the server is told the device is Unprovisioned, and a full sync is requested.
        InterfaceConsts.setBoolean(mContext, "one_time_profile_log_clear", false);
        WorkerManager.clearServerLogs(mContext);
        WorkerManager.updateProvisionStatus(mContext, "Unprovisioned");
        WorkerManager.sendSyncMessage(1, "Cloud command to sync all", mContext);

        return true;
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        // Only the first call on this instance sends a request. await then blocks this background
        // thread until releaseService counts the latch down, either from a listener or from the
        // token check.
        try {
            if (mLatch == null) {
                mLatch = new CountDownLatch(1);
                getDeviceProfile();
                mLatch.await();
            }
        } catch (Exception ignored) {
        }
        // Exceptions, including an interrupted await, are swallowed, and success is returned
        // whatever the outcome of the request.
        return ListenableWorker.Result.success();
    }

    /**
     * Handles any Volley failure by logging locally and to the cloud, then releasing the latch so
     * doWork can return.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error is logged as an empty string.
                Logger.i("Server Request error for basic setting profile, stop service called " + (error != null ? error.toString() : ""));
                WorkerManager.logToCloud(LOG_TAG + "Network error check connection", "Not ok");
                releaseService();
            }
        };
    }

    /**
     * Processes the response body. Every early return, the normal end and the catch each call
     * releaseService once, which is what lets doWork finish.
     */
    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body is treated as a failure, and nothing is applied.
                if ((response == null) || (response.length() == 0)) {
                    Logger.i("Invalid response, stop service called");
                    WorkerManager.logToCloud(LOG_TAG + "Invalid response, stop service called", "Failed");
                    releaseService();
                    return;
                }
                // A body identical to the last fully applied one is skipped, so an unchanged
                // profile causes no device calls. The saved copy is written only at the end of a
                // successful pass, so a failed pass is tried again in full next time.
                if (SPreferences.getString(mContext, "saved_device_profile").contentEquals(response)) {
                    Logger.i("No changes in profile settings no update, stop service called");
                    WorkerManager.logToCloud("No changes in settings, no update ", "Ok");
                    releaseService();
                    return;
                }

                try {
                    // The body must be a JSON array whose first element carries device_identifier,
                    // profile_id and userprofile. A missing field throws into the outer catch,
                    // which skips the remaining steps and leaves the saved copy unchanged.
                    JSONArray jsArray = new JSONArray(response);
                    JSONObject mainobject = jsArray.getJSONObject(0);
                    String identifier = mainobject.getString("device_identifier");

                    // The profile-change check runs before any setting is applied, so on a change
                    // the teardown happens first and the new settings land on the cleared state.
                    checkProfileChange(mainobject.getInt("profile_id"));

                    // The identifier comes from the top-level object and is applied separately
                    // from the userprofile keys.
                    if (identifier != null && !identifier.isEmpty()) {
                        processKeyValue("device_identifier", identifier);
                    }

                    JSONObject object = mainobject.getJSONObject("userprofile");

                    // This flag is reset to false before each apply pass.
                    SPreferences.setBoolean(mContext, "device_profile_counter_matched", false);
                    // Each userprofile key is handled on its own. A failure while reading or
                    // applying one key is caught and logged, and the loop moves on to the next
                    // key.
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = null;
                        String value = "";
                        try {
                            key = iterator.next();
                            value = object.getString(key);
                            try {
                                processKeyValue(key, value);
                            } catch (Exception e1) {
                                // the value may be a password, so only the key is logged
                                Logger.i("Exception Key = " + key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Saved only after every key has been attempted, so the next run can detect an
                    // unchanged profile.
                    SPreferences.setString(mContext, "saved_device_profile", response);
                    // Kiosk setup runs after the loop, once keys such as single_app_kiosk,
                    // browser_kiosk and kiosk_type have been stored.
                    KioskManager.setKiosk(mContext);
                    Logger.i("Update request successful, stop service called, stop service");
                    WorkerManager.logToCloud(LOG_TAG + "Updated Basic Settings", "Success");
                    releaseService();
                } catch (Exception e) {
                    Logger.i("Error in Settings values response");
                    WorkerManager.logToCloud(LOG_TAG + "Error in Settings values", "Not ok");
                    releaseService();
                }
            }
        };
    }

    /**
     * Derives the display's natural orientation from its current rotation and current orientation.
     * If the screen shows landscape with no quarter turn (rotation 0 or 180), or portrait after a
     * quarter turn (90 or 270), the natural orientation is landscape; otherwise it is portrait.
     * Example: a tablet at rotation 0 showing landscape returns landscape, and a phone at rotation
     * 90 showing landscape returns portrait. An undefined orientation falls to portrait.
     */
    private static int getDeviceDefaultOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        // The rotation is reported relative to the display's natural orientation, which is what
        // makes this comparison work.
        int rotation = windowManager.getDefaultDisplay().getRotation();
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Reads the enrollment token and queues the profile request, with the token as the last path
     * segment of the request URL. With no token, the request is never sent and the latch is
     * released at once.
     */
    private void getDeviceProfile() {
        String mToken = TokenManager.getToken(getApplicationContext());
        if ((mToken == null) || (mToken.length() <= 0)) {
            Logger.i("Invalid Token, stop service called");
            WorkerManager.logToCloud(LOG_TAG + "Invalid Token, stop service called", "Failed");
            releaseService();
            return;
        }

        String url = "https://mdm.example/api/v1/deviceprofiledetails/" + mToken;

        EnhancedStringRequest stringRequest = new EnhancedStringRequest(url, null,
                createSuccessListener(), createErrorListener());

        // Add the request to the RequestQueue.
        DPCApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * True only for a string of digits at least three long: "1234" passes, while "12" and "12a4"
     * fail. Used to check the parts of a SIM PIN instruction.
     */
    private boolean isAllNumbers(String text) {
        if (text.matches("[0-9]+") && text.length() > 2) {
            return true;
        }
        return false;
    }

    /**
     * From API 23, asks KeyguardManager whether a PIN, pattern or password secures the device; a
     * missing service counts as not secured.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDeviceLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null)
            return false;
        return keyguardManager.isDeviceSecure();
    }

    /**
     * Picks the check by API level: isDeviceSecure from API 23, and before that an enabled lock
     * pattern or a secure keyguard.
     */
    private boolean isDeviceScreenLocked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isDeviceLocked();
        }
        return isPatternSet() || isPassOrPinSet();
    }

    private boolean isPassOrPinSet() {
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null)
            return false;
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Reads the lock pattern flag from secure settings. If the setting does not exist, the pattern
     * counts as not enabled.
     */
    private boolean isPatternSet() {
        ContentResolver cr = getApplicationContext().getContentResolver();
        boolean lockPatternEnable = false;

        try {
            if (Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED) == 1) {
                lockPatternEnable = true;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return lockPatternEnable;
    }

    /**
     * Applies one profile setting by key. Empty keys are skipped, and so are values that are empty
     * or the text "null", so the server can leave a setting untouched by sending null. Most
     * toggles act only on "1" or "0", and any other value does nothing. Unlisted keys, and listed
     * keys with empty cases, are accepted and ignored. Exceptions not caught here reach the
     * caller, which logs only the key.
     */
    private void processKeyValue(String key, String value) {
        if ((key == null) || (key.length() == 0)) {
            return;
        }
        if ((value == null) || (value.isEmpty()) || value.contentEquals("null")) {
            return;
        }

        switch (key) {
            case "profile_name":
                break;
            // Stored only when the parsed counter is zero or more.
            case "profile_counter":
                int counter = UsefulUtility.getIntegerFromString(value);
                if (counter >= 0) {
                    SPreferences.setInt(mContext, "profile_counter", counter);
                }
                break;
            // Stores a flag read elsewhere; values other than "1" and "0" leave it unchanged.
            case "placeholder1":
                if (value.contentEquals("1")) {
                    SPreferences.setString(mContext, "SCREEN_OFF_POWER", "enabled");
                } else if (value.contentEquals("0")) {
                    SPreferences.setString(mContext, "SCREEN_OFF_POWER", "disabled");
                }
                break;
            // Roaming failures are caught here, so they never reach the caller's per-key log.
            case "placeholder2":
                try {
                    if (value.contentEquals("1")) {
                        Device.getInstance().setMobileDataRoamingState(mContext, true);
                    } else if (value.contentEquals("0")) {
                        Device.getInstance().setMobileDataRoamingState(mContext, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The value is a comma-separated PIN instruction; simPinManagement parses it.
            case "placeholder3":
                simPinManagement(mContext, value);
                break;
            // Identifiers of 1 to 49 characters set the status bar text. Those of up to 11
            // characters pass 15 as the last number, and longer ones pass 9. Example: "TRUCK-0042"
            // (10 characters) uses 15, a 20-character id uses 9, and one of 50 or more characters
            // is ignored.
            case "device_identifier":
                if (value.length() > 0 && value.length() < 50) {
                    if (value.length() <= 11) {
                        Device.getInstance().setStatusBarText(value, 1, 15, mContext);
                    } else {
                        Device.getInstance().setStatusBarText(value, 1, 9, mContext);
                    }
                }
                break;
            // The sense is inverted: "1" calls setWifiState with false and "0" calls it with true.
            // bluetooth_status follows the same pattern.
            case "wifi_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setWifiState(false, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setWifiState(true, mContext);
                }
                break;
            case "wifi_settings_menu_status":
                // The SETTINGS_ flags passed to setSettingsHiddenState are powers of two, one for
                // each settings menu, so each key uses its own distinct number.
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_WIFI, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_WIFI, mContext);
                }
                break;
            case "bluetooth_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setBluetoothState(false, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setBluetoothState(true, mContext);
                }
                break;
            case "bluetooth_settings_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_BLUETOOTH, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_BLUETOOTH, mContext);
                }
                break;
            case "airplane_mode_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_FLIGHT_MODE, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_FLIGHT_MODE, mContext);
                }
                break;
            case "multi_window_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_MULTI_WINDOW, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_MULTI_WINDOW, mContext);
                }
                break;
            case "airplane_mode_status":
                break;
            // Only "1" acts here; "0" does not undo an earlier hide.
            case "developer_mode_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setDeveloperOptionsHidden(mContext);
                }
                break;
            case "developer_mode_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_DEVELOPER, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_DEVELOPER, mContext);
                }
                break;
            case "usb_debugging_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setUsbDebuggingEnabled(true, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setUsbDebuggingEnabled(false, mContext);
                }
                break;
            case "unknown_source_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setUnknownSourcesState(true, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setUnknownSourcesState(false, mContext);
                }
                break;
            case "power_on_boot_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().powerOnBoot(true, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().powerOnBoot(false, mContext);
                }
                break;
            case "users_settings_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_USERS, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_USERS, mContext);
                }
                break;
            case "language_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_LANGUAGE, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_LANGUAGE, mContext);
                }
                break;
            case "backup_reset_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_BACKUP_RESET, mContext);

                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_BACKUP_RESET, mContext);
                }
                break;
            case "volume_percentage":
                int volume = UsefulUtility.getIntegerFromString(value);
                //0 to 10 scale for all streams
                if (volume >= 0) {
                    // The percentage is scaled to the 0 to 10 scale that setAudioVolume takes,
                    // with integer division, so 45% becomes 4 and anything below 10% becomes 0.
                    // setAudioVolume maps that step onto each stream's own maximum.
                    volume = (volume * 10) / 100;
                    // All five streams share one try, so a failure on one stream skips the streams
                    // after it.
                    try {
                        Device.getInstance().setAudioVolume(AudioManager.STREAM_MUSIC, volume, mContext);//set music volume
                        Device.getInstance().setAudioVolume(AudioManager.STREAM_VOICE_CALL, volume, mContext);//set voice call volume
                        Device.getInstance().setAudioVolume(AudioManager.STREAM_SYSTEM, volume, mContext);//set system volume
                        Device.getInstance().setAudioVolume(AudioManager.STREAM_RING, volume, mContext);//ringer stream volume
                        Device.getInstance().setAudioVolume(AudioManager.STREAM_NOTIFICATION, volume, mContext);//set notification volume
                    } catch (Exception ignored) {
                    }
                }
                break;
            // From API 28, the percentage is converted to the 0 to 255 scale of the
            // screen_brightness system setting using integer division, so 40 becomes 102 and 100
            // becomes 255. Older versions pass the raw percentage to SysUtils when it is zero or
            // more.
            case "brightness_percentage":
                int brightness = UsefulUtility.getIntegerFromString(value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    int level = (255 * brightness) / 100;
                    Device.getInstance().setSystemSetting("screen_brightness", "" + level);
                } else if (brightness >= 0) {
                    SysUtils.setScreenBrightness(brightness, mContext);
                }
                break;
            // Unlike the other key toggles, "1" allows the volume keys here and "0" blocks them;
            // both volume keys are always set together.
            case "volume_key_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().allowHardwareKeys(true, KeyEvent.KEYCODE_VOLUME_DOWN, mContext);
                    Device.getInstance().allowHardwareKeys(true, KeyEvent.KEYCODE_VOLUME_UP, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().allowHardwareKeys(false, KeyEvent.KEYCODE_VOLUME_DOWN, mContext);
                    Device.getInstance().allowHardwareKeys(false, KeyEvent.KEYCODE_VOLUME_UP, mContext);
                }
                break;
            // For the home, power, recents and back keys, "1" blocks the key and "0" allows it.
            case "home_key_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().allowHardwareKeys(false, KeyEvent.KEYCODE_HOME, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().allowHardwareKeys(true, KeyEvent.KEYCODE_HOME, mContext);
                }
                break;
            case "menu_key_status":
                break;
            case "power_key_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().allowHardwareKeys(false, KeyEvent.KEYCODE_POWER, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().allowHardwareKeys(true, KeyEvent.KEYCODE_POWER, mContext);
                }
                break;
            // Recents controls the app-switch and menu keycodes together.
            case "recents_key_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().allowHardwareKeys(false, KeyEvent.KEYCODE_APP_SWITCH, mContext);
                    Device.getInstance().allowHardwareKeys(false, KeyEvent.KEYCODE_MENU, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().allowHardwareKeys(true, KeyEvent.KEYCODE_APP_SWITCH, mContext);
                    Device.getInstance().allowHardwareKeys(true, KeyEvent.KEYCODE_MENU, mContext);
                }
                break;
            case "back_key_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().allowHardwareKeys(false, KeyEvent.KEYCODE_BACK, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().allowHardwareKeys(true, KeyEvent.KEYCODE_BACK, mContext);
                }
                break;
            // "1" passes false to disableSVoice and "0" passes true.
            case "s_voice_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().disableSVoice(false, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().disableSVoice(true, mContext);
                }
                break;
            case "single_app_kiosk":
                SPreferences.setString(mContext, "single_app_kiosk", value);
                break;
            // "1" passes false to setScreenCapture and "0" passes true.
            case "screenshot_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setScreenCapture(false, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setScreenCapture(true, mContext);
                }
                break;
            // The passcode change is sent to the device only when the value differs from the
            // stored one, with the old passcode passed alongside. The new value is stored in
            // either case.
            case "kiosk_password":
                String oldPass = SPreferences.getString(mContext, "kiosk_password");
                if (!oldPass.contentEquals(value)) {
                    Device.getInstance().setSealedPassCode(oldPass, value, mContext);
                }
                SPreferences.setString(mContext, "kiosk_password", value);
                break;
            case "registration_password":
                SPreferences.setString(mContext, "registration_password", value);
                break;
            // Turns location on in high-accuracy mode, or off, through the secure LOCATION_MODE
            // setting.
            case "gps_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSecureSetting(Settings.Secure.LOCATION_MODE, String.valueOf(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY));
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSecureSetting(Settings.Secure.LOCATION_MODE, String.valueOf(Settings.Secure.LOCATION_MODE_OFF));
                }
                break;
            // Only names in SysUtils.passwordQualityArray are applied. The server quality is
            // stored after verifyDeviceSecurityChallenge returns, so if that call throws, the
            // swallowed exception leaves the stored quality unchanged.
            case "profile_dsc":
                try {
                    if (ArrayUtils.contains(SysUtils.passwordQualityArray, value)) {
                        verifyDeviceSecurityChallenge(value);
                        SPreferences.setString(mContext, "server_lock_screen_password_quality", value);
                    }
                } catch (Exception ignored) {
                }
                break;
            case "multi_window_status":
                break;
            // "1" passes true to disableKeyguard and "0" passes false.
            case "lock_screen_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().disableKeyguard(true);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().disableKeyguard(false);
                }
                break;
            case "lockscreen_menu_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setSettingsHiddenState(true, InterfaceConsts.SETTINGS_LOCK_SCREEN, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setSettingsHiddenState(false, InterfaceConsts.SETTINGS_LOCK_SCREEN, mContext);
                }
                break;
            case "status_bar_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().hideStatusBar(true, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().hideStatusBar(false, mContext);
                }
                break;
            // "1" passes false to allowFactoryReset and "0" passes true.
            case "factory_reset_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().allowFactoryReset(false, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().allowFactoryReset(true, mContext);
                }
                break;
            case "developer_options_status":
                break;
            // Unlike the toggles above, any value other than "1" turns the display log off.
            case "mdm_display_status":
                if (value.contentEquals("1")) {
                    SPreferences.setBoolean(mContext, "MDM_CLIENT_DISPLAY_LOG", true);
                } else {
                    SPreferences.setBoolean(mContext, "MDM_CLIENT_DISPLAY_LOG", false);
                }
                break;
            // Accepts 0 to 3. Anything else, or text that is not a number, is ignored.
            case "orientation":
                try {
                    int orientation = Integer.valueOf(value);
                    if (orientation >= 0 && orientation <= 3) {
                        setAutoRotationState(mContext, orientation);
                    }
                } catch (Exception ignored) {
                }
                break;
            case "pull_interval":
                try {
                    int pullInt = Integer.valueOf(value);
                    // Scheduling happens only when the interval changes. An interval of zero or
                    // less cancels the periodic sync and forgets PREVIOUS_PULL_INTERVAL, so
                    // sending the earlier positive value again schedules it again.
                    if (pullInt >= 1) {
                        if (SPreferences.getInt(mContext, "PREVIOUS_PULL_INTERVAL") != pullInt) {
                            WorkerManager.periodicSync(pullInt,getApplicationContext());
                            SPreferences.setInt(mContext, "PREVIOUS_PULL_INTERVAL", pullInt);
                        }
                    } else {
                        WorkManager.getInstance().cancelUniqueWork(WorkerManager.PERIODIC_SYNC_TAG);
                        SPreferences.setInt(mContext, "PREVIOUS_PULL_INTERVAL", -1);
                    }
                } catch (Exception ignored) {
                }
                break;
            case "lte_mode_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setLTESettingState(true, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setLTESettingState(false, mContext);
                }
            break;
            case "browser_kiosk":
                SPreferences.setString(mContext, "browser_kiosk", value);
            break;
            // Only positive values are passed on; zero or a negative value leaves the timeout as
            // it was.
            case "deep_sleep_percentage":
                try {
                    int deepSleepTimer = Integer.valueOf(value);
                    if (deepSleepTimer > 0) {
                        Device.getInstance().setUserInactivityTimeout(deepSleepTimer, mContext);
                    }
                } catch (Exception ignored) {
                }
                    break;
            // Only values listed in SysUtils.runtimePermissionGrant are applied.
            case "profile_rpgs":
                try {
                    if (ArrayUtils.contains(SysUtils.runtimePermissionGrant, value))
                        verifyRuntimePermissionGrant(value);
                } catch (Exception ignored) {
                }
                break;
            // Only values listed in SysUtils.runtimePermissionPolicy are applied.
            case "profile_rppm":
                try {
                    if (ArrayUtils.contains(SysUtils.runtimePermissionPolicy, value))
                        verifyRuntimePermissionPolicy(value);
                } catch (Exception ignored) {
                }
                break;
            case "application_settings":
                break;
            // Integer.valueOf throws on non-numeric text. With no local catch, the caller logs the
            // key and moves on.
            case "kiosk_type":
                SPreferences.setInt(mContext, "kiosk_type", Integer.valueOf(value));
                break;
            // "1" disables the system settings app and "0" enables it again.
            case "android_settings_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setDisableApplication("com.android.settings", mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setEnableApplication("com.android.settings", mContext);
                }
                break;
            // The system update flag and OTA upgrade are always switched together.
            case "firmware_upgrade_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setAllowSystemUpdate(true);
                    Device.getInstance().allowOTAUpgrade(true, mContext);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setAllowSystemUpdate(false);
                    Device.getInstance().allowOTAUpgrade(false, mContext);
                }
                break;
            // "1" passes 14 to setKeyguardDisabledFeatures and "0" passes 0.
            case "notifications_status":
                if (value.contentEquals("1")) {
                    Device.getInstance().setKeyguardDisabledFeatures(14);
                } else if (value.contentEquals("0")) {
                    Device.getInstance().setKeyguardDisabledFeatures(0);
                }
                break;
            // The value is in seconds and is written in milliseconds, so 30 becomes 30000. From
            // API 28 it goes through setSystemSetting with no lower bound. Older versions write
            // the system setting directly, and only when the value is at least
            // Const.TIMEOUT_MINIMUM_VALUE.
            case "device_timeout":
                try {
                    int deviceTimeout = UsefulUtility.getIntegerFromString(value);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Device.getInstance().setSystemSetting(Settings.System.SCREEN_OFF_TIMEOUT, "" + (deviceTimeout * 1000));
                    } else if (deviceTimeout >= Const.TIMEOUT_MINIMUM_VALUE) {
                        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, deviceTimeout * 1000);
                    }
                } catch (Exception ignored) {
                }
                break;

            case "profile_id":
                break;
        }
    }

    /**
     * Releases the token reference, then counts the latch down, which ends the wait in doWork.
     * Called on every outcome of the request.
     */
    private void releaseService() {
        try {
            TokenManager.releaseTokenRef();
            mLatch.countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Types 1 and 2 lock rotation, each choosing 0 or 3 as the locked value from the device's
     * natural orientation; any other type turns auto rotation on. Example: on a naturally portrait
     * device, type 1 locks with 0 and type 2 locks with 3; on a naturally landscape device the two
     * choices swap. Failures are swallowed.
     */
    private static void setAutoRotationState(Context mContext, int type) {
        try {
            if (type == 2) {
                if (getDeviceDefaultOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
                    Device.getInstance().setAutoRotationState(false, 0, mContext);
                } else {
                    Device.getInstance().setAutoRotationState(false, 3, mContext);
                }
            } else if (type == 1) {
                if (getDeviceDefaultOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
                    Device.getInstance().setAutoRotationState(false, 0, mContext);
                } else {
                    Device.getInstance().setAutoRotationState(false, 3, mContext);
                }
            } else {
                Device.getInstance().setAutoRotationState(true, 0, mContext);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Parses a comma-separated SIM PIN instruction. "enable,1234" or "disable,1234" turns the PIN
     * on or off with that PIN, and "1234,5678" changes the old PIN to the new one. Every PIN part
     * must pass isAllNumbers, or nothing happens.
     */
    private void simPinManagement(Context context, String values) {
        if ((values == null) || (values.isEmpty())) {
            return;
        }

        // A value equal to the last one seen is ignored, so each distinct instruction runs once.
        // It is remembered before parsing, so an invalid instruction is not tried again until the
        // server sends a different value.
        String previousValue = SPreferences.getString(mContext, "previous_pin_details");
        if (previousValue.contentEquals(values)) {
            return;
        }
        SPreferences.setString(mContext, "previous_pin_details", values);

        // A value with no comma splits into one part, so reading the second part throws and the
        // caller logs only the key.
        String[] pinParts = values.split(",");

        if (pinParts[0] == null || pinParts[0].isEmpty() || pinParts[1] == null || pinParts[1].isEmpty()) {
            return;
        }

        if (pinParts[0].contentEquals("enable")) {
            if (isAllNumbers(pinParts[1])) {
                Device.getInstance().enableSimPinCode(context, pinParts[1]);
            }
        } else if (pinParts[0].contentEquals("disable")) {
            if (isAllNumbers(pinParts[1])) {
                Device.getInstance().disableSimPinCode(context, pinParts[1]);
            }
        } else {
            if (isAllNumbers(pinParts[0]) && isAllNumbers(pinParts[1])) {
                Device.getInstance().changeSimPinCode(context, pinParts[0], pinParts[1]);
            }
        }
    }

    /**
     * Records the requested password quality in the local tables. If the device's current quality
     * differs from the requested one, it then sets the new quality and may open DialogActivity to
     * prompt the user.
     */
    private void verifyDeviceSecurityChallenge(String deviceSecurity) {
        // Tables are loaded before counts and types are read through the static LoadTables
        // accessors.
        LoadTables loadTable = new LoadTables(getApplicationContext());
        loadTable.loadAllTables(getApplicationContext());
        List<String> lockCurrentData = new ArrayList<>();
        // lockTypeFlag is 1 when no lock type is stored yet or when the stored type differs from
        // the new one, and 0 when they match. The flag table is always rebuilt with this single
        // value.
        int lockTypeFlag = 0;

        // When a stored lock type differs from the new one, the type table is replaced with the
        // new name. When none is stored, the flag is set but the type table is not written here.
        if (LoadTables.getCount(AppConsts.TblLockType) > 0) {
            if (LoadTables.getType().equals(deviceSecurity)) {
                lockTypeFlag = 0;
            } else {
                LoadTables.deleteTable(AppConsts.TblLockType);
                lockCurrentData.add(deviceSecurity);
                loadTable.insertData(AppConsts.TblLockType, null, lockCurrentData, LoadTables.fieldLockType());
                lockTypeFlag = 1;
            }
        } else {
            lockTypeFlag = 1;
        }

        List<String> lockFlagData = new ArrayList<>();
        // The flag table is rebuilt before the quality check below, so it is updated even when the
        // early return skips the rest.
        LoadTables.deleteTable(AppConsts.TblLockTypeFlag);
        lockFlagData.add(lockTypeFlag + "");
        loadTable.insertData(AppConsts.TblLockTypeFlag, null, lockFlagData, LoadTables.fieldLockTypeflag());

        // If the current quality already equals the numeric value for the requested name, nothing
        // is changed and no dialog opens.
        int qualityPass = Device.getInstance().getPasswordQuality();
        if (qualityPass == SysUtils.getNumericValuePasswordQuality(deviceSecurity)) {
            return;
        }
        int dialogFlag = 0;
        boolean showDialog = true;
        // Each name maps to the matching DevicePolicyManager quality constant.
        switch (deviceSecurity) {
            case "numeric":
                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                dialogFlag = 1;
                showDialog = true;
                break;
            case "complex":
                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
                dialogFlag = 1;
                showDialog = true;
                break;
            case "numeric complex":
                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC_COMPLEX);
                dialogFlag = 1;
                showDialog = true;
                break;
            case "alphabetic":
                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
                dialogFlag = 1;
                showDialog = true;
                break;
            case "alphanumeric":
                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                dialogFlag = 1;
                showDialog = true;
                break;
            case "something":
                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
                dialogFlag = 1;
                showDialog = true;
                break;
            case "unspecified":
                Device.getInstance().setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
                dialogFlag = 0;
                showDialog = false;
                break;
        }
        // For "unspecified", dialogFlag and showDialog are both 0 and false, so no dialog is
        // shown. A name that matches no case keeps dialogFlag at 0 and showDialog at true, and
        // then the dialog is shown with flag 0 only when a screen lock is set. Every named quality
        // except "unspecified" shows the dialog with flag 1.
        if (dialogFlag == 0) {
            if (isDeviceScreenLocked()) {
                if (showDialog) {
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    getApplicationContext().startActivity(new Intent(getApplicationContext(), DialogActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("flag", 0).putExtra("enable", 1).putExtra("type", deviceSecurity));
                }
            }
        } else {
            if (showDialog) {
                getApplicationContext().startActivity(new Intent(getApplicationContext(), DialogActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("flag", 1).putExtra("enable", 1).putExtra("type", deviceSecurity));
            }
        }
    }

    /**
     * Maps the grant name to a DevicePolicyManager grant state for this app's own package, with an
     * empty permission name; unknown names do nothing.
     */
    private void verifyRuntimePermissionGrant(String grant) {
        switch (grant) {
            case "granted":
                Device.getInstance().setPermissionGrantState(getApplicationContext().getPackageName(), "", DevicePolicyManager.PERMISSION_GRANT_STATE_GRANTED);
                break;
            case "denied":
                Device.getInstance().setPermissionGrantState(getApplicationContext().getPackageName(), "", DevicePolicyManager.PERMISSION_GRANT_STATE_DENIED);
                break;
            case "default":
                Device.getInstance().setPermissionGrantState(getApplicationContext().getPackageName(), "", DevicePolicyManager.PERMISSION_GRANT_STATE_DEFAULT);
                break;
        }
    }

    /**
     * Maps the policy name to a DevicePolicyManager permission policy; unknown names do nothing.
     */
    private void verifyRuntimePermissionPolicy(String policy) {
        switch (policy) {
            case "auto grant":
                Device.getInstance().setPermissionPolicy(DevicePolicyManager.PERMISSION_POLICY_AUTO_GRANT);
                break;
            case "prompt":
                Device.getInstance().setPermissionPolicy(DevicePolicyManager.PERMISSION_POLICY_PROMPT);
                break;
            case "auto deny":
                Device.getInstance().setPermissionPolicy(DevicePolicyManager.PERMISSION_POLICY_AUTO_DENY);
                break;
        }
    }

    /**
     * Empties the default shared preferences. apply clears the in-memory values at once and writes
     * to disk in the background.
     */
    public void clear(Context c) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(c).edit();
        editor.clear();
        editor.apply();
    }
}
