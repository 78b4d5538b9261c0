/*
 * Tests AdhanPlaybackService. A PLAY intent brings the service to the foreground with an alarm
 * notification and starts a shadow media player. It publishes the alert through the static
 * currentAlert and the UI-side onPlaying call. STOP, a new PLAY, focus loss, the sound's end, a
 * player error, a time limit or an ongoing phone call each dismiss the alert. Dismissal leaves a
 * quiet notification, releases the player and stops the service.
 */
package com.zaldarel.app.adhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;

import com.zaldarel.app.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.CallResult;
import unnamed.EngineMessenger;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    final List<String> uiCalls = new ArrayList<>();
    EngineMessenger messenger;

    @Before
    public void setUp() {
        // The static alert would otherwise carry over from an earlier test in the same class.
        AdhanPlaybackService.currentAlert = null;
        // The stored config supplies the "Enough" Stop label.
        app.getSharedPreferences("zaldarel_alerts", 0).edit().putString("config", AlertsTest.CONFIG).commit();
        // The alert sound lasts a minute and is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // An activity is started so its messenger exists, and the service's onPlaying calls are
        // recorded through it.
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get().engine.messenger;
        messenger.uiSide = (call, result) -> uiCalls.add(call.method + " " + call.arguments);
    }

    static Intent play(int id) {
        // The event time of 1000 ms is long past, yet the service still plays it.
        return new Intent(RuntimeEnvironment.getApplication(), AdhanPlaybackService.class)
            .setAction("com.zaldarel.app.adhan.PLAY").putExtra("event", AlertsTest.event(id, 1000, "adhan"));
    }

    ServiceController<AdhanPlaybackService> started(int id) {
        // Creates the service and delivers the PLAY with flags 0 and start id 1, then idles so
        // preparation and start complete.
        final ServiceController<AdhanPlaybackService> controller = Robolectric.buildService(AdhanPlaybackService.class, play(id)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The alert's notification stays, quiet: not ongoing and without the Stop button. */
    void assertDismissed(AdhanPlaybackService service, int id) {
        final Notification n = shadowOf(nm).getNotification(id);
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertNull(n.actions);
        assertNull(service.player);
        assertNull(AdhanPlaybackService.currentAlert);
        // Dismissal always ends with onPlaying false as the latest UI call.
        assertEquals("onPlaying false", uiCalls.get(uiCalls.size() - 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void playGoesForegroundAndPlays() throws Exception {
        final ServiceController<AdhanPlaybackService> controller = started(1);
        final AdhanPlaybackService service = controller.get();
        final Notification n = shadowOf(service).getLastForegroundNotification();
        // The foreground notification id is the event id.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(Notification.CATEGORY_ALARM, n.category);
        final Intent open = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals("com.zaldarel.app.ALARM", open.getAction());
        assertEquals(1, new JSONObject(open.getStringExtra("alert")).getInt("id"));
        // The first action's title comes from the config's stopLabel.
        assertEquals("Enough", n.actions[0].title);
        // Swiping the notification away sends STOP to the service.
        assertEquals("com.zaldarel.app.adhan.STOP", shadowOf(n.deleteIntent).getSavedIntent().getAction());
        // Audio focus is requested with alarm usage.
        assertEquals(AudioAttributes.USAGE_ALARM,
            shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getUsage());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.player).getState());
        assertEquals(1, AdhanPlaybackService.currentAlert.id);
        assertEquals("onPlaying true", uiCalls.get(0));
        // The playing call answers the current alert's JSON.
        assertEquals(1, new JSONObject((String) messenger.call("zaldarel/adhan", "playing", null).value).getInt("id"));

        // A new PLAY replaces the alert: the first is dismissed and its player released.
        final MediaPlayer first = service.player;
        controller.withIntent(play(2)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // The first alert's notification loses its Stop action, which marks it as dismissed.
        assertNull(shadowOf(nm).getNotification(1).actions);
        assertEquals(2, AdhanPlaybackService.currentAlert.id);
    }

    @Test
    public void stopRemovesTheNotification() {
        final ServiceController<AdhanPlaybackService> controller = started(1);
        controller.withIntent(new Intent("com.zaldarel.app.adhan.STOP")).startCommand(0, 2);
        // STOP leaves the foreground and removes the notification instead of keeping it quiet.
        assertTrue(shadowOf(controller.get()).getNotificationShouldRemoved());
        assertNull(shadowOf(nm).getNotification(1));
        assertNull(messenger.call("zaldarel/adhan", "playing", null).value);
        assertEquals("onPlaying false", uiCalls.get(uiCalls.size() - 1));
    }

    @Test
    public void focusLossEndOfSoundErrorAndTheLimitDismiss() {
        AdhanPlaybackService service = started(1).get();
        // Even a transient focus loss dismisses the alert.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertDismissed(service, 1);

        service = started(2).get();
        // At 61 s, the 60-second sound has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertDismissed(service, 2);

        service = started(3).get();
        shadowOf(service.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertDismissed(service, 3);

        // An hour-long sound means only the time limit can end playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        final ServiceController<AdhanPlaybackService> controller = started(4);
        service = controller.get();
        // The limit counts from the latest PLAY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        controller.withIntent(play(5)).startCommand(0, 2);
        // Eleven minutes after PLAY 4, but only six after PLAY 5, the alert is still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(5, AdhanPlaybackService.currentAlert.id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        // Ten minutes after PLAY 5 it is dismissed, so the limit is more than six and at most ten
        // minutes after the latest PLAY.
        assertDismissed(service, 5);
    }

    @Test
    public void duringACallThereIsNoSound() {
        // During a call the service still shows its foreground notification but dismisses the
        // alert without playing it.
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        final AdhanPlaybackService service = started(1).get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertDismissed(service, 1);
    }

    @Test
    public void aMissingEventStopsWithoutForeground() {
        // A PLAY without an event extra never goes to the foreground and stops itself.
        final AdhanPlaybackService service = Robolectric.buildService(AdhanPlaybackService.class,
            new Intent("com.zaldarel.app.adhan.PLAY")).create().startCommand(0, 1).get();
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopAdhanStopsTheService() {
        started(1);
        // stopAdhan replies and stops the service through stopService.
        final CallResult reply = messenger.call("zaldarel/adhan", "stopAdhan", null);
        assertTrue(reply.replied);
        assertEquals(AdhanPlaybackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
