/*
 * Background work that runs WorkTask on the main thread and waits up to 60 seconds for it to
 * release a latch, then posts StopTask for the same result holder. Afterwards it checks the time
 * since the last sync. Under three days, it saves the stored config and shows it as notification 1
 * on the "system_v1" channel; otherwise it cancels notification 1. The work succeeds only if the
 * latch was released in time, and asks for a retry otherwise.
 */
package com.zaldarel.app.adhan;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zaldarel.app.MainActivity;
import com.zaldarel.app.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityCompatHelper;
import unnamed.AdhanConfig;
import unnamed.ListUtils;
import unnamed.NotificationBuilder;
import unnamed.NotificationHelper;
import unnamed.ResultHolder;
import unnamed.RetryResult;
import unnamed.StringUtils;
import unnamed.StopTask;
import unnamed.SuccessResult;
import unnamed.WorkResult;
import unnamed.WorkTask;

public final class RefreshWorker extends Worker {

    public RefreshWorker(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @Override
    public final WorkResult doWork() {
        // Single-count latch handed to WorkTask; the wait below ends when it reaches zero or times
        // out.
        final var ready = new CountDownLatch(1);
        final var handler = new Handler(Looper.getMainLooper());
        final var engine = new ResultHolder();

        handler.post(new WorkTask(this, engine, ready, 3));
        final boolean finished;
        try {
            // await returns false after the 60 s timeout, which turns the result into a retry.
            finished = ready.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // doWork cannot declare InterruptedException, so it is rethrown unchecked.
            throw sneakyThrow(e);
        }
        // StopTask is posted whether or not the wait finished, so the holder is handed to it even
        // after a timeout.
        handler.post(new StopTask(6, engine));

        final var ctx = getApplicationContext();
        // Three days is 259,200,000 ms.
        if (StringUtils.elapsedSinceLastSync(ctx) < 3 * 86_400_000L) {
            final var prefs = ctx.getSharedPreferences("zaldarel_alerts", Context.MODE_PRIVATE);
            String cfgJson = prefs.getString("config", null);
            AdhanConfig cfg = null;
            if (cfgJson != null) {
                try {
                    cfg = ListUtils.parseConfig(cfgJson);
                } catch (Throwable e) {
                    cfg = null;
                }
            }

            if (cfg != null) {
                final var message = cfg.message;
                // Request code 1 matches notification id 1, and the intent opens or reuses
                // MainActivity without an alert action.
                final var pi = PendingIntent.getActivity(
                    ctx, 1,
                    new Intent(ctx, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

                ActivityCompatHelper.saveConfig(ctx, cfg);

                final var nb = new NotificationBuilder(ctx, "system_v1");
                nb.notification.icon = R.drawable.ic_stat_zaldarel;
                nb.color = cfg.color;
                nb.contentTitle = NotificationBuilder.limitText(cfg.title);
                nb.contentText = NotificationBuilder.limitText(message);
                final var style = new Notification.BigTextStyle();
                style.bigText(NotificationBuilder.limitText(message));
                nb.setStyle(style);
                nb.contentIntent = pi;
                // With auto-cancel, the notification is removed when the user taps it.
                nb.setFlag(Notification.FLAG_AUTO_CANCEL, true);

                ActivityCompatHelper.showNotification(ctx, 1, nb.build());
            }
        } else {
            // Once three days or more have passed, notification 1 is taken down instead.
            new NotificationHelper(ctx).manager.cancel(null, 1);
        }

        return finished ? new SuccessResult() : new RetryResult();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
