/*
 * A WorkManager worker whose doWork does no work and reports success at once. It also declares the
 * public string key PERSON_TASK_OBJ_ID.
 */
package com.welnetra.sudaapp.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class TaskCompletedWorker extends Worker {
    public static final String PERSON_TASK_OBJ_ID = "person-task-objid";

    public TaskCompletedWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        return Result.success();
    }
}
