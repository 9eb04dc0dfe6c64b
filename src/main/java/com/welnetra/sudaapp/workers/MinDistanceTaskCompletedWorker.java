/*
 * A WorkManager worker whose doWork does no work and reports success at once, so any work chained
 * after it can run.
 */
package com.welnetra.sudaapp.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MinDistanceTaskCompletedWorker extends Worker {

    public MinDistanceTaskCompletedWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        return Result.success();
    }
}
