// Stand-in for WorkManager's Worker: built by SystemJobService, whose thread runs doWork.
package androidx.work;

import android.content.Context;

import unnamed.WorkResult;

public abstract class Worker {
    private final Context context;

    /**
     * Unlike WorkManager's Worker, params is not kept.
     */
    public Worker(Context context, WorkerParameters params) {
        this.context = context;
    }

    public final Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public abstract WorkResult doWork();
}
