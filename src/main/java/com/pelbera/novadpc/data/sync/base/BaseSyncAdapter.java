/*
 * Base class for the app's sync adapters. It turns off parallel syncs, lifts StrictMode thread
 * checks on the constructing thread and enables global automatic sync, while subclasses supply
 * onPerformSync and onSyncCanceled.
 */
package com.pelbera.novadpc.data.sync.base;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.StrictMode;

public abstract class BaseSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Empty default synchronized on the adapter instance, so a subclass that calls super waits for
     * any other synchronized call on it.
     */
    @Override
    public synchronized void onPerformSync(
            Account account,
            Bundle extras,
            String authority,
            ContentProviderClient provider,
            SyncResult syncResult) {

    }


    /**
     * This is invoked on sync cancel.
     */
    @Override
    public abstract void onSyncCanceled();

    public BaseSyncAdapter(Context context, String protocol, boolean autoInitialize) {
        // The third argument false disallows parallel syncs, so the framework runs at most one
        // sync on this adapter at a time.
        super(context, autoInitialize, false);
        // permitAll drops every StrictMode thread check, such as network or disk access, for the
        // thread that builds the adapter.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Turns on the device-wide sync switch so that automatic syncs can run.
        ContentResolver.setMasterSyncAutomatically(true);
    }
}
