package com.pelbera.novadpc.newarchitecture.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelbera.novadpc.newarchitecture.SPreferences;

/**
 * Holds the device token. The saved preference is what getToken reads, and mToken is only an
 * in-memory copy.
 */
public class TokenManager {
    private static int mCount;
    private static String mToken = "";
    private static TokenManager instance;

    /**
     * Each call counts one reference; callers pair it with releaseTokenRef.
     */
    public static synchronized TokenManager getInstance() {
        if (instance == null){
            instance = new TokenManager();
        }
        mCount++;
        return instance;
    }

    public static String getToken(Context context) {
        return SPreferences.getString(context, "saved_device_laraval_token");
    }

    public static synchronized void releaseTokenRef() {
        mCount--;
    }
    private static final long TOKEN_TIMEOUT = 10 * 60 * 1000L;//10 minute
    /**
     * Clears only the in-memory token after 10 minutes (600000 ms) from the last setToken. The
     * saved preference is kept, so getToken still returns it. With no recorded time the previous
     * time is 0, so the token is cleared.
     */
    public static void resetToken(Context context) {
        SharedPreferences appInfoPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        long currentTime = System.currentTimeMillis();
        long prevTime = appInfoPrefs.getLong("TOKEN_CREATE_TIME", 0);
        if (currentTime - prevTime>TOKEN_TIMEOUT)
            mToken = "";
    }

    /**
     * Records the creation time along with the token so that resetToken can age it.
     */
    public static synchronized void setToken(String token, Context context) {
        mToken = token;
        //set current time
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("TOKEN_CREATE_TIME",System.currentTimeMillis()).apply();
        SPreferences.setString(context, "saved_device_laraval_token", mToken);
    }
}
