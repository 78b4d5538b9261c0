/*
 * Runs the daily refresh job end to end. The scheduled periodic job is started through
 * WorkManager's SystemJobService, whose worker runs a headless engine. The static backgroundEntry
 * hook plays the UI side: it schedules one event a day ahead and sends backgroundDone. The test
 * then polls until the job reports finished and checks the engine and the refresh notice.
 */
package com.zaldarel.app.adhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.os.Looper;

import androidx.work.SystemJobService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;

import unnamed.AlarmScheduler;
import unnamed.PluginBinding;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    @Test
    public void theDailyJobRefreshesThroughAHeadlessEngine() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final List<PluginBinding> engines = new ArrayList<>();
        // The UI side's background run: a new schedule one day ahead, then done.
        PluginBinding.backgroundEntry = engine -> {
            engines.add(engine);
            engine.messenger.call("zaldarel/adhan", "schedule", Map.of("config", AlertsTest.CONFIG,
                "events", "[" + AlertsTest.event(1, System.currentTimeMillis() + AlertsTest.DAY, "adhan") + "]"));
            engine.messenger.call("zaldarel/adhan", "backgroundDone", null);
        };
        // Scheduling registers the periodic job, which is then read back from JobScheduler.
        AlarmScheduler.schedule(app);
        final JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);

        final SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        // Starts the job directly with parameters built from the pending job's id and extras.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
            false, false, false, null, null, null));
        final ShadowJobService shadow = (ShadowJobService) shadowOf(service);
        // The worker waits on its own thread while the engine runs on the main looper, so the loop
        // keeps idling the looper for up to 30 s (30_000_000_000 ns).
        for (long end = System.nanoTime() + 30_000_000_000L; !shadow.getIsJobFinished() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadow.getIsJobFinished());
        // No reschedule is requested, so the work counts as successful.
        assertFalse(shadow.getIsRescheduleNeeded());
        assertTrue(engines.get(0).destroyed);
        // Because the new events reach only one day ahead, the refresh notice is posted. In
        // AlertsTest, events four days ahead remove it.
        final Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("system_v1", notice.getChannelId());
        assertEquals("Update", notice.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Open the app", notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        // The notice cancels itself when tapped.
        assertTrue((notice.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        PluginBinding.backgroundEntry = null;
    }
}
