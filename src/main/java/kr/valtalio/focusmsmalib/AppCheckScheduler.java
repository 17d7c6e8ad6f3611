/*
 * Schedules a one-off JobScheduler job that runs ScheduledJobService after at least five seconds,
 * once any network is available. startScheduler resets ScheduledJobService.RUN_COUNT to -1 before
 * scheduling, and cancelJobs removes the job by the same fixed id.
 */
package kr.valtalio.focusmsmalib;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class AppCheckScheduler {

    private static final String TAG = AppCheckScheduler.class.getSimpleName();
    /**
     * The fixed id is shared by scheduleJobs and cancelJobs, so scheduling again replaces the
     * pending job.
     */
    private static final int JOB_ID = 1104;
    /**
     * Applied as a minimum latency, not as a repeat period, so each scheduleJobs call yields a
     * single run.
     */
    private static final long intervalMillis = 5000;

    @TargetApi(Build.VERSION_CODES.O)
    static void scheduleJobs(Context context){
        Log.d(TAG, "scheduleJobs START...");

        try {
            final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            final ComponentName serviceName = new ComponentName(context, ScheduledJobService.class);
            final JobInfo jobInfo = new JobInfo.Builder(JOB_ID, serviceName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency(intervalMillis)
                    .setPersisted(true) // keep the job across device reboots (requires RECEIVE_BOOT_COMPLETED permission)
                    .build();

            // A null JobScheduler is skipped without logging, and any exception from building or
            // scheduling is logged instead of reaching the caller.
            if (jobScheduler != null && jobScheduler.schedule(jobInfo) == JobScheduler.RESULT_FAILURE) {
                Log.d(TAG, "Unable to schedule the service!");
            }
        } catch (final Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        Log.d(TAG, "scheduleJobs END...");
    }

    @TargetApi(Build.VERSION_CODES.O)
    static void cancelJobs(final Context context) {
        context.getSystemService(JobScheduler.class).cancel(JOB_ID);
    }

    public static void startScheduler(Context context) {
        Log.d(TAG, "app install check START gazua~");
        ScheduledJobService.RUN_COUNT = -1;
        scheduleJobs(context);
    }

}
