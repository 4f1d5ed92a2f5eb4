package com.pelbera.novadpc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

public class GeneralUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The hardware serial that the server knows the device by. Reading it needs the device owner
     * (or READ_PHONE_STATE); without it the legacy Build.SERIAL is used.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceSerialNumber() {
        try {
            // Only a SecurityException falls back to Build.SERIAL; any other failure reaches the
            // caller.
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    /**
     * True when the object has the key with a value other than JSON null.
     */
    public static boolean contains(JSONObject jsonObject, String key) {
        // A null object gives false, and a key mapped to JSON null counts as absent.
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
