/*
 * Tests the alert scheduling path against Robolectric's alarm, job and notification shadows.
 * Events and test alerts are JSON arrays kept in the "zaldarel_alerts" preferences. schedule and
 * test calls write them there, and the FIRE broadcast reads them back to play, notify or drop each
 * due entry. After each step one exact alarm is re-armed for the earliest remaining time. A
 * reschedule broadcast re-arms from the stored data, and last_fired records the latest time
 * already handled.
 */
package com.zaldarel.app.adhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zaldarel.app.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.CallResult;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Supplies the stop label and the title and message that the notices show.
     */
    static final String CONFIG = "{\"stopLabel\":\"Enough\",\"title\":\"Update\",\"message\":\"Open the app\",\"color\":0}";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 86_400_000L;

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read and seed the same preference file the app code uses.
     */
    final SharedPreferences prefs = app.getSharedPreferences("zaldarel_alerts", 0);
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    /**
     * Taken once per test instance, so every event time below is an offset from this moment.
     */
    final long now = System.currentTimeMillis();

    static String event(int id, long time, String type) {
        return "{\"id\":" + id + ",\"time\":" + time + ",\"type\":\"" + type + "\",\"title\":\"T" + id + "\"}";
    }

    /**
     * Builds a fresh activity for every call and passes all arguments as strings, so event lists
     * travel as JSON text. The looper is not idled here.
     */
    static CallResult call(String method, String... keysAndValues) {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put(keysAndValues[i], keysAndValues[i + 1]);
        return activity.engine.messenger.call("zaldarel/adhan", method, args);
    }

    ShadowAlarmManager.ScheduledAlarm alarm() {
        // Returns null when no alarm is scheduled.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    /**
     * Checks the alarm's time and that its PendingIntent delivers the FIRE action to
     * AlertReceiver.
     */
    void assertAlarmAt(long time) {
        final ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertEquals(time, alarm.triggerAtTime);
        final Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.zaldarel.app.adhan.FIRE", fire.getAction());
        assertEquals(AlertReceiver.class.getName(), fire.getComponent().getClassName());
    }

    @Test
    public void scheduleStoresArmsAndEnqueues() throws Exception {
        // Notification 1 is posted first, so the test can see schedule remove it.
        nm.notify(1, new Notification());
        final CallResult reply = call("schedule", "config", CONFIG,
            "events", "[" + event(1, now + 60_000, "adhan") + "," + event(2, now + 4 * DAY, "adhan") + "]");
        assertTrue(reply.toString(), reply.replied && reply.errorCode == null);
        // Both events are stored, including the one four days out.
        assertEquals(2, new JSONArray(prefs.getString("events", null)).length());
        assertEquals("Update", new JSONObject(prefs.getString("config", null)).getString("title"));
        assertNull(nm.getNotificationChannel("adhan_v1").getSound());
        assertNotNull(nm.getNotificationChannel("system_v1"));
        // Only the earliest event, one minute ahead, arms the alarm.
        assertAlarmAt(now + 60_000);
        // The periodic job repeats once a day.
        assertEquals(DAY, app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getIntervalMillis());
        // The events reach four days ahead, so the refresh notice goes.
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void scheduleWithoutEventsErrsAfterStoringConfig() {
        // The config is stored before the missing events are detected, so the error leaves config
        // saved and events absent.
        final CallResult reply = call("schedule", "config", CONFIG);
        assertNotNull(reply.errorCode);
        assertNotNull(prefs.getString("config", null));
        assertNull(prefs.getString("events", null));
    }

    @Test
    public void testReplacesTheSameIdAndRearms() throws Exception {
        // Three tests are sent: id 9 at +5 h, id 8 at +2 h, then id 9 again at +1 h. The repeated
        // id replaces its entry instead of adding one.
        call("test", "config", CONFIG, "event", event(9, now + 5 * 3_600_000, "adhan"));
        call("test", "config", CONFIG, "event", event(8, now + 2 * 3_600_000, "adhan"));
        call("test", "config", CONFIG, "event", event(9, now + 3_600_000, "adhan"));
        final JSONArray tests = new JSONArray(prefs.getString("tests", null));
        assertEquals(2, tests.length());
        // The list is not sorted by time: 8 stays first and the new 9 at +1 h comes after it.
        assertEquals(8, tests.getJSONObject(0).getInt("id"));
        assertEquals(now + 3_600_000, tests.getJSONObject(1).getLong("time"));
        // The alarm moves to the earliest test, +1 h.
        assertAlarmAt(now + 3_600_000);
    }

    @Test
    public void fireHandlesTheDueAlerts() throws Exception {
        // Stored events are 1 (−1 s, adhan), 2 (+10 s, adhan), 3 (−1 min, adhkar), 4 (−20 min,
        // adhan) and 5 (+1 h). Stored tests are 6 (−5 s, adhkar) and 7 (+2 h).
        prefs.edit()
            .putString("events", "[" + event(1, now - 1000, "adhan") + "," + event(2, now + 10_000, "adhan") + ","
                + event(3, now - 60_000, "adhkar") + "," + event(4, now - 20 * 60_000, "adhan") + ","
                + event(5, now + 3_600_000, "adhan") + "]")
            .putString("tests", "[" + event(6, now - 5000, "adhkar") + "," + event(7, now + 7_200_000, "adhan") + "]")
            .commit();
        app.sendBroadcast(new Intent("com.zaldarel.app.adhan.FIRE").setClass(app, AlertReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        final Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.zaldarel.app.adhan.PLAY", play.getAction());
        assertEquals(1, new JSONObject(play.getStringExtra("event")).getInt("id"));
        // Only one PLAY is started, for event 1, even though event 2 is also treated as due.
        assertNull(shadowOf(app).getNextStartedService());
        // Event 2, ten seconds ahead, is shown as a notification whose tap opens the alarm screen.
        assertEquals("com.zaldarel.app.ALARM", shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent().getAction());
        final Intent adhkar = shadowOf(shadowOf(nm).getNotification(3).contentIntent).getSavedIntent();
        assertEquals("com.zaldarel.app.ADHKAR", adhkar.getAction());
        // The adhkar notification opens ADHKAR with the event JSON as its alert.
        assertEquals(3, new JSONObject(adhkar.getStringExtra("alert")).getInt("id"));
        // Event 4, twenty minutes late, gets no notification.
        assertNull(shadowOf(nm).getNotification(4));
        // last_fired becomes the latest handled time, now + 10 s.
        assertEquals(now + 10_000, prefs.getLong("last_fired", 0));
        // The due test 6 is consumed, leaving only test 7.
        assertEquals(7, new JSONArray(prefs.getString("tests", null)).getJSONObject(0).getInt("id"));
        // The next alarm is the earliest remaining entry, event 5 at +1 h.
        assertAlarmAt(now + 3_600_000);
    }

    @Test
    public void rescheduleClampsTheClockAndRearms() throws Exception {
        // last_fired starts a day in the future, as after the clock is set back.
        prefs.edit().putString("events", "[" + event(1, now + 60_000, "adhan") + "]")
            .putLong("last_fired", now + DAY).commit();
        // SCREEN_ON changes nothing: no alarm is armed and last_fired is untouched.
        new RescheduleReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(alarm());
        assertEquals(now + DAY, prefs.getLong("last_fired", 0));

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setClass(app, RescheduleReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        final long lastFired = prefs.getLong("last_fired", 0);
        // After TIME_CHANGED, a last_fired ahead of the clock is pulled back into the range from
        // now to the current time.
        assertTrue(lastFired >= now && lastFired <= System.currentTimeMillis());
        assertAlarmAt(now + 60_000);
        // Re-arming keeps exactly one periodic job instead of adding a second.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }
}
