/*
 * Drives MainActivity under Robolectric through its method channel, the same way the UI side
 * would. Each test launches the activity with an optional intent and swaps the messenger's UI-side
 * handler for a recorder. It then sends calls and idles the main looper, so work posted there has
 * run before the reply, the shadows and the recorded outgoing calls are checked. The tests cover
 * the launch alert, permissions, settings screens, finishing an alarm, sound preview, the sound
 * picker and the splash exit.
 */
package com.zaldarel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.window.SplashScreenView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppHelpers;
import unnamed.CallResult;
import unnamed.SplashExitListener;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A minimal alert of type adhan with id 3, used as the ALARM intent's "alert" extra.
     */
    static final String ALERT = "{\"id\":3,\"time\":1,\"type\":\"adhan\"}";
    /**
     * Each call the app sends to the UI side, recorded as "method arguments".
     */
    final List<String> uiCalls = new ArrayList<>();
    MainActivity activity;

    /**
     * The recorder is installed only after setup, so calls the app sends during creation are not
     * recorded.
     */
    MainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        activity.engine.messenger.uiSide = (call, result) -> uiCalls.add(call.method + " " + call.arguments);
        return activity;
    }

    /**
     * The reply can be completed by work posted to the main looper, so idling first makes value
     * and replied final before the caller reads them.
     */
    CallResult call(String method, Object arguments) {
        final CallResult reply = activity.engine.messenger.call("zaldarel/adhan", method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void alarmLaunchAlertIsTakenOnceAndNewAlarmsGoToTheUi() {
        start(new Intent("com.zaldarel.app.ALARM").putExtra("alert", ALERT));
        // An ALARM launch must turn the screen on and show over the lock screen.
        assertTrue(shadowOf(activity).getTurnScreenOn() && shadowOf(activity).getShowWhenLocked());
        assertEquals(ALERT, call("takeLaunchAlert", null).value);
        // The launch alert is handed out only once: a second take answers null.
        assertNull(call("takeLaunchAlert", null).value);
        // An alert arriving while the activity already runs is forwarded to the UI side as an
        // onAlarm call carrying the alert JSON.
        activity.onNewIntent(new Intent("com.zaldarel.app.ADHKAR").putExtra("alert", "{\"id\":4}"));
        assertEquals("onAlarm {\"id\":4}", uiCalls.get(0));
    }

    @Test
    public void permissionsAndUnknownMethods() {
        start(null);
        final Map permissions = (Map) call("permissions", null).value;
        // The comparison is on the key set's text, so it also checks the order of the keys.
        // Reordering the map's entries breaks this assertion.
        assertEquals("[notifications, exact_alarms, full_screen, battery_unrestricted, manufacturer, sdk]", permissions.keySet().toString());
        // The reported sdk is the runtime API level, which is 35 in this test environment.
        assertEquals(35, permissions.get("sdk"));
        // A method the channel does not know answers notImplemented instead of an error.
        assertTrue(call("nothing", null).notImplemented);
    }

    @Test
    public void requestNotificationsAsksAndAnswersTheChoice() {
        start(null);
        CallResult reply = call("requestNotifications", null);
        // No reply is sent until the system reports the user's choice.
        assertFalse(reply.replied);
        assertEquals(7001, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A grant for request code 7001 completes the waiting reply with true.
        activity.onRequestPermissionsResult(7001, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(true, reply.value);

        reply = call("requestNotifications", null);
        // Empty arrays, as when the dialog is dismissed, count as a refusal and answer false.
        activity.onRequestPermissionsResult(7001, new String[0], new int[0]);
        assertEquals(false, reply.value);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is held, the call answers true at once without another request.
        assertEquals(true, call("requestNotifications", null).value);
    }

    @Test
    public void settingsScreensOpen() {
        start(null);
        final String[][] screens = {
            {"openNotificationSettings", "android.settings.APP_NOTIFICATION_SETTINGS"},
            {"openExactAlarmSettings", "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"},
            {"openFullScreenSettings", "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT"},
            {"openBatterySettings", "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"}};
        // Each method answers true and starts an activity with exactly the matching settings
        // action.
        for (String[] screen : screens) {
            assertEquals(true, call(screen[0], null).value);
            assertEquals(screen[1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        }
        // A device without these screens answers false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric refuses intents that no activity resolves, so the
        // open fails and the method answers false.
        assertEquals(false, call("openBatterySettings", null).value);
    }

    @Test
    public void finishAlarmClearsTheWakeFlagsAndLeavesTheLockScreen() {
        start(new Intent("com.zaldarel.app.ALARM").putExtra("alert", ALERT));
        // A locked keyguard makes finishAlarm deal with the lock screen and not only the wake
        // flags.
        shadowOf(activity.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        assertTrue(call("finishAlarm", null).replied);
        // Both flags set at the ALARM launch are cleared again.
        assertFalse(shadowOf(activity).getTurnScreenOn() || shadowOf(activity).getShowWhenLocked());
        // The activity's task is sent behind others instead of being finished.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void previewPlaysOneSoundAtATime() {
        // Registers the default alarm sound as 5000 ms of media, so the shadow player can prepare
        // it and later reach its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        start(null);
        call("preview", Map.of("sound", "fajr"));
        final MediaPlayer first = AppHelpers.previewPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        call("preview", Map.of("sound", "fajr"));
        // A second preview releases the first player (state END) before creating a new one, so
        // only one plays at a time.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNotSame(first, AppHelpers.previewPlayer);
        // Six seconds passes the 5-second end, so completion clears the player and sends
        // onPreviewDone with no arguments.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertNull(AppHelpers.previewPlayer);
        assertEquals("onPreviewDone null", uiCalls.get(0));

        call("preview", Map.of("sound", "fajr"));
        final MediaPlayer third = AppHelpers.previewPlayer;
        // stopPreview releases the player immediately without waiting for the sound to end.
        call("stopPreview", null);
        assertNull(AppHelpers.previewPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(third).getState());
    }

    @Test
    public void pickedSoundIsImportedOnce() throws Exception {
        start(null);
        // The pick goes through the separate zaldarel/picker channel and stays unanswered while
        // the document picker is open.
        final CallResult reply = activity.engine.messenger.call("zaldarel/picker", "pick", null);
        final ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("audio/*", picker.intent.getType());
        final Uri uri = Uri.parse("content://media/audio/7");
        // The content resolver will serve these three bytes for the picked Uri.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        // A second result for the same request after the first OK must not change the answer
        // already in progress.
        activity.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        // The copy runs on another thread and posts its answer to the main looper. The loop idles
        // the main looper every 5 ms for up to 10 s, which is 10_000_000_000 ns, until the reply
        // arrives.
        for (long end = System.nanoTime() + 10_000_000_000L; !reply.replied && System.nanoTime() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stored file holds exactly the bytes served for the Uri.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File((String) reply.value).toPath()));
        // resolveSound turns a stored path back into a file Uri.
        assertEquals(Uri.fromFile(new File((String) reply.value)), AppHelpers.resolveSound(activity, (String) reply.value));
    }

    @Test
    public void cancelledPickAnswersNull() {
        start(null);
        final CallResult reply = activity.engine.messenger.call("zaldarel/picker", "pick", null);
        // A cancelled pick for request code 7002 answers null at once, so no looper idling is
        // needed before the check.
        activity.onActivityResult(7002, Activity.RESULT_CANCELED, null);
        assertTrue(reply.replied);
        assertNull(reply.value);
    }

    @Test
    public void splashExitRemovesTheSplash() {
        start(null);
        final SplashScreenView splash = new SplashScreenView(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(splash);
        // The listener is called directly with a splash attached to the decor view. The splash
        // must end up hidden.
        new SplashExitListener(activity).onSplashScreenExit(splash);
        assertEquals(View.GONE, splash.getVisibility());
    }
}
