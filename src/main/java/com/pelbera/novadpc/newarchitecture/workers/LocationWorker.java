/*
 * Requests one location fix from Locator on the main thread and waits up to a minute on a latch
 * that either callback releases after passing its result on. The worker reports success whether a
 * fix came, failed or timed out.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelbera.novadpc.newarchitecture.utils.LocationCallback;
import com.pelbera.novadpc.newarchitecture.utils.Locator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Takes one location fix with Locator and stores it through LocationCallback under "Location",
 * where the system-info report reads it.
 */
public class LocationWorker extends Worker {

    /**
     * Upper bound on the wait; after it the worker returns, and a late fix is still handed to the
     * store.
     */
    private static final long FIX_TIMEOUT_SECONDS = 60;

    public LocationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        CountDownLatch latch = new CountDownLatch(1);
        LocationCallback store = new LocationCallback();
        Locator.Listener listener = new Locator.Listener() {
            @Override
            public void onLocationFound(Location location, Context context) {
                store.onLocationFound(location, context);
                // Released after storing, so when doWork returns within the timeout the value is
                // already stored.
                latch.countDown();
            }

            @Override
            public void onLocationNotFound() {
                store.onLocationNotFound();
                latch.countDown();
            }
        };
        // Location updates are delivered on a Looper thread, so the lookup runs on the main one.
        Runnable lookup = () -> new Locator(getApplicationContext())
                .getLocation(Locator.Method.NETWORK_THEN_GPS, listener);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main looper, the lookup starts inline and the worker returns at once
            // without waiting for a result.
            lookup.run();
            return Result.success();
        }
        new Handler(Looper.getMainLooper()).post(lookup);
        try {
            latch.await(FIX_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        return Result.success();
    }
}
