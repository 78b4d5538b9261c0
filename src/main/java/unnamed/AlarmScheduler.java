/*
 * Schedules the periodic background refresh worker under one fixed unique name.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkManager;

import com.zaldarel.app.adhan.RefreshWorker;

public abstract class AlarmScheduler {
    /**
     * Keeps RefreshWorker enqueued as unique daily work; an enqueued one stays.
     */
    public static final void schedule(Context context) {
        // 86,400,000 ms is 24 hours.
        WorkManager.enqueueUniquePeriodicWork(context, "adhan_refresh", RefreshWorker.class, 86_400_000L);
    }
}
