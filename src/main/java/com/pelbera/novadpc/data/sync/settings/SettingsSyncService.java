package com.pelbera.novadpc.data.sync.settings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelbera.novadpc.DPCApplication;

/**
 * Defines a Service that returns an IBinder for the sync adapter class, allowing the sync adapter framework to call
 * onPerformSync().
 */

public class SettingsSyncService extends Service {

    // Storage for an instance of the sync adapter
    private SettingsSyncAdapter settingsSyncAdapter = null;
    // Object to use as a thread-safe lock
    private static final Object syncAdapterLock = new Object();

    /**
     * Instantiate the sync adapter object.
     */

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection happens before the adapter is built, and the adapter injects its own fields
        // separately.
        DPCApplication.get(this).getComponent().inject(this);

        // The lock is static but the adapter field belongs to each instance, so every new service
        // instance builds its own adapter.
        synchronized (syncAdapterLock) {
            /*
             * Create the sync adapter once.
             * Parallel syncs are disallowed by the base adapter.
             */
            if (settingsSyncAdapter == null)
                settingsSyncAdapter = new SettingsSyncAdapter(getApplicationContext(), true);
        }
    }

    /**
     * Return an object that allows the system to invoke the sync adapter.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // This is null if called before onCreate. The framework normally calls onCreate first.
        return settingsSyncAdapter.getSyncAdapterBinder();
    }
}
