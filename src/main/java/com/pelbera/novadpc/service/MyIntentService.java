/*
 * Runs a once-a-minute check on the screen-lock setup and opens DialogActivity in two cases.
 * onCreate loads LoadTables and then (re)starts a single static Timer, whose LockScreenCheckTask
 * first fires after 60 seconds and then every 60 seconds. With no password quality required, a
 * locked screen opens the dialog with flag 0. With a quality required and a nonzero LoadTables
 * lock-type flag, a mismatch with the server-stored quality opens it with flag 1. An unlocked
 * screen in the first case, or a zero flag in the second, cancels the timer and ends the checks,
 * while a matching quality leaves it running.
 */
package com.pelbera.novadpc.service;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.pelbera.novadpc.dbhelper.LoadTables;
import com.pelbera.novadpc.newarchitecture.SPreferences;
import com.pelbera.novadpc.newarchitecture.utils.SysUtils;
import com.pelbera.novadpc.ui.main.DialogActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MyIntentService extends Service {
    private Context ctx;
    private LoadTables lt;
    /**
     * Static, so a new service instance can cancel a timer an earlier one started. startService
     * cancels any existing timer before creating another, which keeps at most one schedule alive.
     */
    private static Timer timer;

    /**
     * Built with no explicit Looper, so it binds to the thread constructing the service, the main
     * thread for a Service. Messages sent from the timer thread are handled there.
     */
    private final Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * isDeviceSecure needs API M. isDeviceScreenLocked only calls this method on M and above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean isDeviceLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();

    }

    private boolean isPassOrPinSet() {
        KeyguardManager keyguardManager = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Reads the secure LOCK_PATTERN_ENABLED setting. A missing setting counts as no pattern.
     */
    private boolean isPatternSet() {
        ContentResolver cr = ctx.getContentResolver();
        try {
            int lockPatternEnable = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED);
            return lockPatternEnable == 1;
            // -- > 0 pattern is not set
            // -- > 1 pattern is set
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on the Timer's background thread, so ctx must already be set by onCreate. startActivity
     * needs FLAG_ACTIVITY_NEW_TASK because ctx is a Service, not an Activity.
     */
    private class LockScreenCheckTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (Device.getInstance().getPasswordQuality() == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
                    if (isDeviceScreenLocked()) {
                        Intent i = new Intent(ctx, DialogActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("flag", 0)
                                .putExtra("type", LoadTables.getType());
                        ctx.startActivity(i);
                    } else {
                        try {
                            // Cancelling from inside run lets the current run finish and stops
                            // every later tick.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    if (LoadTables.getLockTypeFlag() == 0) {
                        try {
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Compares the live quality with the server value from preferences,
                        // converted by SysUtils. If they differ, the dialog opens with flag 1
                        // again on every tick until they match.
                        if (Device.getInstance().getPasswordQuality() != SysUtils.getNumericValuePasswordQuality(SPreferences.getString(ctx, "server_lock_screen_password_quality"))) {
                            Intent i = new Intent(ctx, DialogActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("flag", 1)
                                    .putExtra("type", LoadTables.getType());
                            ctx.startActivity(i);
                        }
                    }
                }
                toastHandler.sendEmptyMessage(0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses the API M query when it is available. Below M, either a pattern or a secure keyguard
     * counts as locked.
     */
    public boolean isDeviceScreenLocked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return isDeviceLocked();
        else {
            return isPatternSet() || isPassOrPinSet();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        lt = new LoadTables(ctx);
        lt.loadAllTables(ctx);
        startService();
    }

    private void startService() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // recreate new
        timer = new Timer();
        // Fixed-rate scheduling: the first run is 60000 ms after start, then every 60000 ms, and
        // late runs are caught up rather than skipped.
        timer.scheduleAtFixedRate(new LockScreenCheckTask(), 60000, 60000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
