/*
 * Each method hands its arguments to ApiService and returns that service's Observable unchanged,
 * with no scheduling, retries or error handling added, so the caller decides when and on which
 * thread it runs. Instances come from the dependency graph through the injected constructor, and
 * the application context is used for the one preference read.
 */
package com.pelbera.novadpc.data;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.data.model.AccessToken;
import com.pelbera.novadpc.data.model.DeviceSettings;
import com.pelbera.novadpc.data.remote.ApiService;
import com.pelbera.novadpc.injection.ApplicationContext;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.utils.Const;
import com.pelbera.novadpc.newarchitecture.utils.UsefulUtility;
import com.pelbera.novadpc.service.SettingsService;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The server calls of the setup chain and the settings sync. Calls that take a full URL build it
 * from Const's endpoint of the same meaning; the others use ApiService's own paths.
 */
@Singleton
public class DataManager {

    private final ApiService apiService;
    private final PreferencesHelper preferencesHelper;
    private final SettingsService settingsService;
    private final Context context;

    @Inject
    public DataManager(ApiService apiService, PreferencesHelper preferencesHelper,
                       SettingsService settingsService, @ApplicationContext Context context) {
        this.apiService = apiService;
        this.preferencesHelper = preferencesHelper;
        this.settingsService = settingsService;
        this.context = context;
    }

    public Observable<AccessToken> loginToServer(String serialNumber) {
        // Passes the serial to ApiService's own login call; the result is an AccessToken model,
        // not raw JSON like the calls below.
        return apiService.loginUser(serialNumber);
    }

    /**
     * The device's access token: {"token": ...}.
     */
    public Observable<JsonObject> getAuthToken(String serialNumber) {
        // The URL is the authenticate endpoint, then the serial, a slash and the MD5 hash of the
        // fixed basic password, so for serial S it reads AUTHENTICATE + S + "/" +
        // md5(BASIC_PASSWORD).
        return apiService.getAuthToken(Const.AUTHENTICATE + serialNumber + "/" + UsefulUtility.md5(Const.BASIC_PASSWORD));
    }

    /**
     * The managed Google Play token: {"data": {"token": ...}}.
     */
    public Observable<JsonObject> getToken(String serialNumber, String token) {
        return apiService.getGoogleToken(serialNumber, token);
    }

    public Observable<JsonArray> setFcmToken(String fcmToken, String token) {
        // The FCM token and the access token form the tail of the URL, in that order and separated
        // by one slash; swapping the arguments would put each in the other's place in the path.
        return apiService.setFCMToken(Const.DEVICE_FCM_TOKEN + fcmToken + "/" + token);
    }

    public Observable<JsonObject> updateAndroidId(JsonObject payload) {
        return apiService.updateAndroidId(payload);
    }

    public Observable<JsonArray> getDeviceProfileDetails(String token) {
        // This and the five profile calls below append the access token straight onto their
        // endpoint with no separator, so any slash or query key the server expects has to be part
        // of the Const value.
        return apiService.getDeviceProfileDetails(Const.DEVICE_PROFILE_DETAILS + token);
    }

    public Observable<JsonArray> getDeviceProfileApps(String token) {
        return apiService.getDeviceProfileApps(Const.DEVICE_PROFILE_APPLICATIONS + token);
    }

    public Observable<JsonArray> getDeviceProfileDisabledApps(String token) {
        return apiService.getDeviceProfileDisabledApps(Const.DEVICE_PROFILE_PACKAGE + token);
    }

    public Observable<JsonArray> getDeviceProfileWifiDetails(String token) {
        return apiService.getDeviceProfileWifiDetails(Const.DEVICE_PROFILE_WIFI + token);
    }

    public Observable<JsonArray> getDeviceProfileKiosk(String token) {
        return apiService.getDeviceProfileKiosk(Const.DEVICE_PROFILE_KIOSK + token);
    }

    public Observable<JsonArray> getDeviceProfileKioskSettings(String token) {
        return apiService.getDeviceProfileKioskSettings(Const.DEVICE_PROFILE_KIOSK_SETTINGS + token);
    }

    /**
     * The device's settings, which the server keeps under the device's Firebase token.
     */
    public Observable<DeviceSettings> syncDeviceSettings(String query, String version) {
        // The key is read from the default preferences at call time; if nothing was stored under
        // "FirebaseRegId", SPreferences yields an empty string, and that is what the server
        // receives.
        return apiService.getDeviceSettings(SPreferences.getString(context, "FirebaseRegId"));
    }
}
