// Stand-in for WorkManager's job service: it builds the job's worker and runs doWork on a thread of
// its own, then tells the job whether to retry.
package androidx.work;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import unnamed.RetryResult;

public class SystemJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            boolean retry;
            try {
                final Worker worker = (Worker) Class.forName(params.getExtras().getString("worker"))
                    .getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(this, new WorkerParameters());
                // An exception from doWork escapes without jobFinished; WorkManager treats such a
                // throw as a failed run.
                retry = worker.doWork() instanceof RetryResult;
            } catch (ReflectiveOperationException e) {
                retry = false;
            }
            jobFinished(params, retry);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
