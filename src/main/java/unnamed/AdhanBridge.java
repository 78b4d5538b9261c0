/*
 * Answers method calls about alarms, notification permissions, settings screens, adhan playback,
 * preview sound and alert scheduling. The second constructor wires the channel and installs two
 * static callbacks; handleMethodCall then switches on the method name and replies through
 * CallResult. State is shared through static and activity fields: AppHelpers.previewPlayer holds
 * at most one preview MediaPlayer, AdhanPlaybackService.currentAlert gives the playing alert, and
 * MainActivity carries a pending permission callback and a pending launch alert. Scheduling stores
 * config and events first and then triggers rescheduling.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.zaldarel.app.MainActivity;
import com.zaldarel.app.adhan.AdhanPlaybackService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers calls on the "zaldarel/adhan" channel. Every branch replies exactly once, though
 * requestNotifications may reply later, after the permission dialog.
 */
public final class AdhanBridge implements PlatformCallHandler {
    public final Context context;
    public final Object activity;
    public final Object channel;
    public final Object handler;
    public Object finishCallback;

    /**
     * Fills the four Object fields with three StateTracker objects built on the application
     * context with indexes 0, 1 and 2, and a LegacyTracker that exists only below API 28;
     * otherwise that field is null.
     */
    public AdhanBridge(Context context, TaskRunner runner) {
        StateTracker firstTracker = new StateTracker(Objects.requireNonNull(context.getApplicationContext()), runner, 0);
        StateTracker secondTracker = new StateTracker(Objects.requireNonNull(context.getApplicationContext()), runner, 1);
        LegacyTracker legacyTracker;
        if (Build.VERSION.SDK_INT < 28) {
            legacyTracker = new LegacyTracker(context.getApplicationContext(), runner);
        } else {
            legacyTracker = null;
        }
        StateTracker thirdTracker = new StateTracker(Objects.requireNonNull(context.getApplicationContext()), runner, 2);
        this.context = context;
        this.activity = firstTracker;
        this.channel = secondTracker;
        this.handler = legacyTracker;
        this.finishCallback = thirdTracker;
    }

    public AdhanBridge(Context context, EngineMessenger messenger, MainActivity activity) {
        this.context = context;
        this.activity = activity;
        this.channel = new PlatformChannel(messenger, "zaldarel/adhan", 1);
        this.handler = new Handler(Looper.getMainLooper());
        ((PlatformChannel) this.channel).setMethodCallHandler(this);
        // The static callbacks are replaced on every construction with a non-null activity, so the
        // most recent bridge receives playback state and preview-finished events.
        if (activity != null) {
            AdhanPlaybackService.stateCallback = new PermissionCallback(1, this);
            AppHelpers.previewDone = new Callback(0, this);
        }
    }

    @Override
    public final void handleMethodCall(CallRequest call, CallResult result) throws JSONException {
        MainActivity mainActivity;
        boolean opened;
        final int sdk = Build.VERSION.SDK_INT;
        switch (call.method) {
            case "finishAlarm":
                mainActivity = (MainActivity) this.activity;

                if (mainActivity != null) {
                    // Clears the wake flags first; when the keyguard is locked the task is then
                    // sent to the back, leaving the lock screen in front.
                    mainActivity.setScreenWakeFlags(false);
                    if (mainActivity.getSystemService(KeyguardManager.class).isKeyguardLocked()) {
                        mainActivity.moveTaskToBack(true);
                    }
                }
                result.success(null);
                break;
            case "backgroundDone":
                // Replies before dispatching, so a failing dispatch cannot stop the reply; with no
                // callback set, only the reply happens.
                result.success(null);
                Callback finished = (Callback) this.finishCallback;
                if (finished != null) {
                    finished.dispatch();
                }
                break;
            case "requestNotifications":
                mainActivity = (MainActivity) this.activity;
                if (mainActivity == null) {
                    // Without an activity no permission dialog can be shown, so the answer is
                    // false.
                    result.success(Boolean.FALSE);
                } else {
                    PermissionCallback cb = new PermissionCallback(0, result);
                    // Below API 33 notifications need no runtime grant, so the current enabled
                    // state is the answer.
                    if (sdk >= 33 && ActivityCompatHelper.checkSelfPermission(mainActivity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        // The pending result waits in the activity until the permission result
                        // arrives. A second request before then answers the first as not granted.
                        PermissionCallback pending = mainActivity.permissionCallback;
                        if (pending != null) pending.onResult(false);
                        mainActivity.permissionCallback = cb;
                        // The request code 7001 is what identifies this request in the activity's
                        // permission result.
                        ActivityCompatHelper.requestPermissions(mainActivity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 7001);
                    }
                    else {
                        NotificationHelper notificationHelper = new NotificationHelper(mainActivity);
                        // Also reached when the permission is already granted on API 33 and above,
                        // where notifications can still be switched off in settings.
                        cb.onResult(notificationHelper.manager.areNotificationsEnabled());
                    }
                }
                break;
            case "openNotificationSettings":
                Intent intent;
                // From API 26 the per-app notification screen is opened with the package as an
                // extra; older versions get the general app details page.
                if (sdk >= 26) {
                    intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                            .putExtra("android.provider.extra.APP_PACKAGE", this.context.getPackageName());
                } else {
                    intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", appPackageUri());
                }
                // The reply is whether startActivity went through without throwing, not whether
                // the user changed anything.
                result.success(startActivitySafely(intent));
                break;
            case "openExactAlarmSettings":
                // Below API 31 there is no exact-alarm permission screen, so false is returned
                // without trying.
                if (sdk >= 31) {
                    opened = startActivitySafely(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", appPackageUri()));
                } else {
                    opened = false;
                }
                result.success(opened);
                break;
            case "openFullScreenSettings":
                // The full-screen intent settings action exists from API 34; older versions reply
                // false.
                if (sdk >= 34) {
                    opened = startActivitySafely(new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", appPackageUri()));
                }

                else {
                    opened = false;
                }

                result.success(opened);
                break;
            case "openBatterySettings":
                opened = true;
                // First tries the system list of battery optimisation exemptions; if that cannot
                // start, it falls back to the app details page, and the reply reflects the second
                // attempt.
                if (!startActivitySafely(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"))) {
                    opened = startActivitySafely(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", appPackageUri()));
                }
                result.success(opened);
                break;
            case "permissions":
                boolean notificationGranted = new NotificationHelper(context).manager.areNotificationsEnabled();
                // Before API 34 full-screen intents, and before API 31 exact alarms, need no
                // special grant, so they count as granted; for example, on API 30 both are true
                // regardless of settings.
                boolean fullScreenGranted = sdk < 34 || context.getSystemService(NotificationManager.class).canUseFullScreenIntent();
                final boolean ignoringBatteryOptimizations = context.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(context.getPackageName());
                boolean exactAlarmsGranted = sdk < 31 || context.getSystemService(AlarmManager.class).canScheduleExactAlarms();

                // Locale.ROOT keeps the lowercasing independent of the device language.
                String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);

                result.success(AppHelpers.mapOf(new KeyValue[]{new KeyValue("notifications", notificationGranted), new KeyValue("exact_alarms", exactAlarmsGranted), new KeyValue("full_screen", fullScreenGranted), new KeyValue("battery_unrestricted", ignoringBatteryOptimizations), new KeyValue("manufacturer", manufacturer), new KeyValue("sdk", sdk)}));
                break;
            case "playing":
                AdhanEvent playing = AdhanPlaybackService.currentAlert;
                // Sends the current alert as a JSON string, or null when nothing is playing.
                result.success(playing != null ? playing.toJson().toString() : null);
                break;
            case "preview":
                String sound = (String) call.argument("sound");

                MediaPlayer current = AppHelpers.previewPlayer;
                // Any earlier preview is stopped and released first, so at most one preview player
                // exists; stop is wrapped because it can throw in some player states, and release
                // still runs afterward.
                if (current != null) {
                    try {
                        current.stop();
                    } catch (Throwable ignored) {}
                    current.release();
                }
                AppHelpers.previewPlayer = null;

                try {
                    MediaPlayer new_player = new MediaPlayer();
                    // Stored at once, so the catch below releases a player whose setup failed.
                    AppHelpers.previewPlayer = new_player;
                    new_player.setAudioAttributes(
                            (new AudioAttributes.Builder())
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build());
                    new_player.setDataSource(context.getApplicationContext(), AppHelpers.resolveSound(context, sound));
                    new_player.setOnPreparedListener(new PreviewPreparedListener());
                    new_player.setOnCompletionListener(new PreviewCompletionListener());
                    new_player.setOnErrorListener(new PreviewErrorListener());
                    // prepareAsync returns at once and the listeners set above take over, so the
                    // reply below does not wait for sound.
                    new_player.prepareAsync();
                } catch (Exception e) {
                    MediaPlayer failed = AppHelpers.previewPlayer;
                    if (failed != null) {
                        try {
                            failed.stop();
                        } catch (Throwable ignored) {
                        }
                        failed.release();
                    }
                    AppHelpers.previewPlayer = null;
                    // On setup failure the preview-done callback is still dispatched, after the
                    // player has been released and cleared.
                    Callback on_finish = AppHelpers.previewDone;
                    if (on_finish != null) {
                        on_finish.dispatch();
                    }
                }
                // Replies null whether setup worked or failed; failure shows only through the
                // callback.
                result.success(null);
                break;
            case "stopPreview":
                MediaPlayer previous = AppHelpers.previewPlayer;
                if (previous != null) {
                    try {
                        previous.stop();
                    } catch (Throwable ignored) {}
                    previous.release();
                }
                AppHelpers.previewPlayer = null;
                result.success(null);
                break;

            case "schedule":
                AlertStore store = new AlertStore(this.context);
                Object configJson = call.argument("config");
                // requireNonNull throws NullPointerException when the argument is missing, before
                // anything is parsed or saved.
                Objects.requireNonNull(configJson);
                // The config is saved before the events are parsed, so a bad events argument
                // throws after the new config is already stored.
                AdhanConfig config = ListUtils.parseConfig((String) configJson);
                store.saveConfig(config);
                Object eventsJson = call.argument("events");
                Objects.requireNonNull(eventsJson);
                JSONArray array = new JSONArray((String) eventsJson);
                // Each index in the range is read as a JSON object and mapped to an AdhanEvent;
                // the list is presized from the range size.
                IntSpan range = AdhanEventMapper.until(0, array.length());
                ArrayList events = new ArrayList(ListUtils.sizeOf(range));
                IntSpanIterator rangeIterator = range.iterator();

                while (rangeIterator.hasNext) {
                    JSONObject eventJson = array.getJSONObject(rangeIterator.nextInt());
                    events.add(AdhanEventMapper.fromJson(eventJson));
                }

                // Events are written back through toJson rather than as the raw argument, so the
                // stored form is whatever AdhanEvent serializes; apply updates memory at once and
                // writes to disk in the background.
                SharedPreferences.Editor editor = store.preferences.edit();
                JSONArray serialized = new JSONArray();
                for (Object event : events) {
                    serialized.put(((AdhanEvent) event).toJson());
                }
                editor.putString("events", serialized.toString()).apply();
                // The config goes through a second save here after the store's own saveConfig, and
                // only then do both rescheduling calls run.
                ActivityCompatHelper.saveConfig(this.context, config);
                StringUtils.rescheduleAll(this.context);
                AlarmScheduler.schedule(this.context);
                // 259200000 ms is three days
                if (StringUtils.elapsedSinceLastSync(this.context) >= 259200000L) {
                    // Notification 1, with a null tag, is cancelled once elapsedSinceLastSync
                    // reaches that limit; for example, 259200001 cancels it and 259199999 keeps
                    // it.
                    new NotificationHelper(this.context).manager.cancel(null, 1);
                }
                result.success(null);
                break;

            case "test":
                AlertStore testStore = new AlertStore(this.context);
                Object testConfigJson = call.argument("config");
                Objects.requireNonNull(testConfigJson);
                testStore.saveConfig(ListUtils.parseConfig((String) testConfigJson));

                Object testEventJson = call.argument("event");
                Objects.requireNonNull(testEventJson);
                AdhanEvent testEvent = AdhanEventMapper.fromJson(new JSONObject((String) testEventJson));
                Iterable tests = testStore.loadByKind("tests");
                ArrayList kept = new ArrayList();

                // A stored test with the same id is dropped and the new one appended, so ids stay
                // unique; for example, stored ids 3 and 5 plus a new 5 give 3 and then the new 5.
                for (Object stored : tests) {
                    if (((AdhanEvent) stored).id != testEvent.id) {
                        kept.add(stored);
                    }
                }
                ArrayList newTests = new ArrayList(kept.size() + 1);
                newTests.addAll(kept);
                newTests.add(testEvent);
                testStore.saveAlerts(newTests);
                // Unlike schedule, this path does not call saveConfig or AlarmScheduler.
                StringUtils.rescheduleAll(this.context);

                result.success(null);
                break;
            case "stopAdhan":
                // If the service is not running, stopService just returns false, which is ignored
                // here.
                context.stopService(new Intent(context, AdhanPlaybackService.class));
                result.success(null);
                break;
            case "takeLaunchAlert":
                String launchAlert = null;
                mainActivity = (MainActivity) this.activity;
                if (mainActivity != null) {
                    // Read and cleared together, so the pending alert is delivered once and a
                    // second call gets null.
                    launchAlert = mainActivity.pendingAlert;
                    mainActivity.pendingAlert = null;
                }

                result.success(launchAlert);
                break;
            default:
                // Unknown method names get notImplemented rather than an error.
                result.notImplemented();
                break;
        }
    }

    /**
     * Builds a package: URI from the app's own package name, as the settings actions above expect.
     */
    public Uri appPackageUri() {
        return Uri.parse("package:" + this.context.getPackageName());
    }

    public boolean startActivitySafely(Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity; any
            // exception, such as no screen handling the action, turns into false.
            this.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
