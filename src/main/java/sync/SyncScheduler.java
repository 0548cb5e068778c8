/*
 * Schedules the background sync to run once a day with WorkManager. run24hrsService enqueues a
 * periodic request for SyncWorker, and WorkManager then calls the worker's doWork, which runs
 * BackgroundSync.doSync on the application context.
 */
package sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import org.norradex.membership.activities.MyApplication;

public class SyncScheduler {

    private static final String TAG_PERIODIC_WORK_REQUEST = "periodicWorkRequest";

    public static void run24hrsService() {
        // One unique periodic request: a later call keeps the one already scheduled.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(SyncWorker.class, 24, TimeUnit.HOURS)
                .addTag(TAG_PERIODIC_WORK_REQUEST)
                .build();
        // The same string serves as both the tag and the unique work name, so repeated calls all
        // refer to this one request.
        WorkManager.getInstance(MyApplication.getContext())
                .enqueueUniquePeriodicWork(TAG_PERIODIC_WORK_REQUEST, ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
    }

    /**
     * The periodic work: the whole background sync, without the progress dialog.
     */
    public static class SyncWorker extends Worker {

        public SyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            BackgroundSync.doSync(getApplicationContext(), true);
            // The worker reports success whenever doSync returns without throwing, so WorkManager
            // never retries a run.
            return Result.success();
        }
    }

}
