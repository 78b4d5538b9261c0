// Stand-in for WorkManager's unique periodic work, run through the platform JobScheduler and
// SystemJobService.
package androidx.work;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public final class WorkManager {
    /** One job for each name; an existing one is kept. */
    public static void enqueueUniquePeriodicWork(Context context, String name, Class<? extends Worker> worker, long intervalMillis) {
        final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        final int id = name.hashCode();
        // WorkManager takes the existing-work policy as an argument; this stub always keeps.
        if (scheduler.getPendingJob(id) != null) return;
        final PersistableBundle extras = new PersistableBundle();
        extras.putString("worker", worker.getName());
        scheduler.schedule(new JobInfo.Builder(id, new ComponentName(context, SystemJobService.class))
            .setPeriodic(intervalMillis)
            .setExtras(extras)
            .build());
    }
}
