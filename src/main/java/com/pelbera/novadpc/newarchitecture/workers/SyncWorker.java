/*
 * Asks WorkerManager to send sync message 1, described as a cloud command to sync all, with the
 * application context, then reports success at once without waiting for any reply.
 */
package com.pelbera.novadpc.newarchitecture.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelbera.novadpc.newarchitecture.managers.WorkerManager;

public class SyncWorker extends Worker {

    public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        WorkerManager.sendSyncMessage(1, "Cloud command to sync all", getApplicationContext());
        return Result.success();
    }
}
