/*
 * Runs a settings sync: when the framework calls onPerformSync, it requests the device settings
 * through DataManager and applies any non-null flags through SettingsService on the main thread.
 * Dependencies arrive by Dagger field injection in the constructor, so they are set before the
 * framework can call onPerformSync. Only one settings request is kept at a time, since each sync
 * unsubscribes the previous one before starting another.
 */
package com.pelbera.novadpc.data.sync.settings;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;

import com.pelbera.novadpc.DPCApplication;
import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.local.PreferencesHelper;
import com.pelbera.novadpc.data.model.DeviceSettings;
import com.pelbera.novadpc.data.sync.base.BaseSyncAdapter;
import com.pelbera.novadpc.service.SettingsService;
import com.pelbera.novadpc.util.RxUtil;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SettingsSyncAdapter extends BaseSyncAdapter {

    private static final String VERSION = "1.0";
    private static final String WIFI_WPA = "WPA";
    private static final String WIFI_WEP = "WEP";
    /**
     * The authority is the fully qualified name of SettingsSyncService, so sync requests and
     * registrations must use that exact string.
     */
    public static final String AUTHORITY = SettingsSyncService.class.getName();
    private final Context context;

    @Inject DataManager dataManager;
    @Inject PreferencesHelper preferencesHelper;
    @Inject SettingsService settingsService;
    private Subscription settingSubscription;
    private Subscription permissionSubscription;
    private Subscription applicationSubscription;


    public SettingsSyncAdapter(Context context, boolean autoInitialize) {
        super(context, AUTHORITY, autoInitialize);
        this.context = context;
        // Injection runs after super returns, which fills dataManager, preferencesHelper and
        // settingsService before any sync can start.
        DPCApplication.get(context).getComponent().inject(this);
    }

    /**
     * Each flag is applied only when present, so a server response without a key leaves that
     * device setting as it is.
     */
    private void applySettings(DeviceSettings settings) {
        if (settings == null) return;
        if (settings.getUsbDebugging() != null) {
            // The server flag allows debugging while the service call disables it, so true becomes
            // setUsbDebuggingDisabled(false) and false becomes true.
            settingsService.setUsbDebuggingDisabled(!settings.getUsbDebugging());
        }
        if (settings.getAllowOsUpgrades() != null) {
            settingsService.setAllowSystemUpdate(settings.getAllowOsUpgrades());
        }
    }

    /**
     * Pull the updates from server.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        // Cancels any request still running from an earlier sync, so two responses cannot apply
        // settings out of order.
        RxUtil.unsubscribe(settingSubscription);
        // The method returns as soon as this subscription is made; the response is delivered on
        // the main looper, so applySettings and the service calls run on the main thread.
        settingSubscription = dataManager.syncDeviceSettings("", VERSION)
                .observeOn(AndroidSchedulers.from(Looper.getMainLooper()))
                .subscribe(new Observer<DeviceSettings>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DeviceSettings configs) {
                        // Called once for each DeviceSettings emitted; a null value is ignored by
                        // applySettings.
                        applySettings(configs);

                    }
                });
    }

    /**
     * This is invoked on sync cancel.
     */
    @Override
    public void onSyncCanceled() {
    }
}
