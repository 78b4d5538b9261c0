/*
 * Foreground service that plays one adhan at a time. A PLAY command parses the event JSON, drops
 * any earlier alert and player, and posts an ongoing alarm notification that has full-screen and
 * stop intents. It then enters the foreground, asks for transient alarm audio focus and prepares a
 * MediaPlayer asynchronously, with a ten-minute stopTask as the limit. A STOP command, loss of
 * focus, an active call or a failed setup all end in stopPlayback. stopPlayback releases the
 * player and focus, clears the instance and static alert state, reports false to stateCallback and
 * stops the service. AlertReceiver reads the static currentAlert.
 */
package com.zaldarel.app.adhan;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.zaldarel.app.MainActivity;
import com.zaldarel.app.R;

import org.json.JSONObject;

import unnamed.ActivityCompatHelper;
import unnamed.AdhanConfig;
import unnamed.AdhanEvent;
import unnamed.AdhanEventMapper;
import unnamed.AppHelpers;
import unnamed.AudioApi;
import unnamed.CompletionListener;
import unnamed.ErrorListener;
import unnamed.ForegroundCompat;
import unnamed.ListUtils;
import unnamed.NotificationAction;
import unnamed.NotificationHelper;
import unnamed.PermissionCallback;
import unnamed.PreparedListener;
import unnamed.StopTask;

public final class AdhanPlaybackService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Main-thread handler that runs the playback limit and, on API 26 and later, delivers audio
     * focus changes.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaPlayer player;
    public AudioFocusRequest focusRequest;
    /**
     * Event now playing, or null when idle; the default command branch stops the service only when
     * this is null.
     */
    public AdhanEvent alert;

    /**
     * Runnable posted as the ten-minute playback limit; it is removed on every PLAY, stop and
     * destroy.
     */
    public final StopTask stopTask = new StopTask(0, this);

    /**
     * Static and volatile so other components can read them without holding an instance;
     * stopPlayback and onDestroy set currentAlert to null.
     */
    public volatile static AdhanEvent currentAlert;
    public volatile static PermissionCallback stateCallback;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // A null action becomes "" because a switch on a null String throws a
        // NullPointerException.
        if (action == null) action = "";

        switch (action) {
            case "com.zaldarel.app.adhan.PLAY":
                String alertJson = intent != null ? intent.getStringExtra("event") : null;
                AdhanEvent alert = null;
                if (alertJson != null) {
                    try {
                        alert = AdhanEventMapper.fromJson(new JSONObject(alertJson));
                    } catch (Throwable e) {
                        // Malformed JSON is handled the same way as a missing extra: the service
                        // stops without playing.
                        alert = null;
                    }
                }
                if (alert == null) {
                    stopSelf();
                    return START_NOT_STICKY;
                }

                // The event id is used both as the notification id and as the request code of both
                // PendingIntents. A new event with the same id therefore updates the same
                // notification and intents, while a different id gets separate ones.
                final int notifyId = alert.id;

                final var prev = this.alert;
                // The earlier alert is dismissed before it is replaced, so only one alert is
                // active at a time.
                if (prev != null) ActivityCompatHelper.dismissAlert(this, prev);

                if (player != null) {
                    // stop() is wrapped because MediaPlayer throws IllegalStateException when it
                    // is stopped from some states; release() still runs.
                    try { player.stop(); } catch (Throwable ignored) {}
                    player.release();
                }
                player = null;

                this.alert = alert;

                // Any notification already shown under this id is removed before the foreground
                // notification takes its place.
                new NotificationHelper(this).manager.cancel(null, notifyId);

                final var prefs = getSharedPreferences("zaldarel_alerts", Context.MODE_PRIVATE);
                final var cfgJson = prefs.getString("config", null);
                AdhanConfig cfg = null;
                if (cfgJson != null) {
                    try {
                        cfg = ListUtils.parseConfig(cfgJson);
                    } catch (Throwable e) {
                        // When the config is missing or cannot be parsed, cfg is null and the stop
                        // button uses the string resource.
                        cfg = null;
                    }
                }

                // Tapping the notification opens MainActivity with the ALARM action and the alert
                // JSON. SINGLE_TOP sends it to onNewIntent when the activity is already on top,
                // and FLAG_UPDATE_CURRENT replaces the extras of an existing intent with this id.
                final var pi = PendingIntent.getActivity(
                    this, notifyId,
                    new Intent(this, MainActivity.class)
                        .setAction("com.zaldarel.app.ALARM")
                        .putExtra("alert", alert.toJson().toString())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

                // This same stop intent is the action button and the deleteIntent, so swiping the
                // notification away also ends playback.
                final var stopPi = PendingIntent.getService(
                    this, notifyId,
                    new Intent(this, AdhanPlaybackService.class).setAction("com.zaldarel.app.adhan.STOP"),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

                var nb = ActivityCompatHelper.notificationBuilder(this, "adhan_v1", alert);
                nb.category = Notification.CATEGORY_ALARM;
                nb.priority = Notification.PRIORITY_MAX;
                nb.setFlag(Notification.FLAG_ONGOING_EVENT, true);
                nb.contentIntent = pi;
                // Using the same intent as the full-screen intent lets the alarm open the activity
                // over the lock screen.
                nb.fullScreenIntent = pi;
                nb.setFlag(Notification.FLAG_HIGH_PRIORITY, true);
                nb.notification.deleteIntent = stopPi;

                nb.actions.add(new NotificationAction(
                    0,
                    cfg != null ? cfg.stopLabel : getString(R.string.stop),
                    stopPi
                ));

                final var notification = nb.build();

                // From API 29 the foreground type must be given, so the media-playback type is
                // passed there; older versions use the plain startForeground call.
                if (Build.VERSION.SDK_INT >= 34) {
                    ForegroundCompat.startForeground34(this, notifyId, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else if (Build.VERSION.SDK_INT >= 29) {
                    ForegroundCompat.startForeground29(this, notifyId, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(notifyId, notification);
                }

                final var am = getSystemService(AudioManager.class);
                final int mode = am.getMode();
                // No adhan is played during a phone or VoIP call. Passing false detaches the
                // notification instead of removing it.
                if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION) {
                    stopPlayback(false);
                    return START_NOT_STICKY;
                }

                final var attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

                // On API 26 and later the request object is kept in focusRequest, because
                // stopPlayback and onDestroy must abandon that same object.
                if (Build.VERSION.SDK_INT >= 26) {
                    final var request = AudioApi.newFocusRequestBuilder()
                        .setAudioAttributes(attrs)
                        .setOnAudioFocusChangeListener(this, handler)
                        .build();
                    AudioApi.requestFocus(am, request);
                    focusRequest = request;
                } else {
                    am.requestAudioFocus(this, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }

                try {
                    final var mp = new MediaPlayer();
                    // Stored at once, so a failing setup is released by stopPlayback.
                    player = mp;
                    mp.setAudioAttributes(attrs);
                    mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    mp.setDataSource(getApplicationContext(), AppHelpers.resolveSound(this, alert.sound));
                    mp.setOnPreparedListener(new PreparedListener(alert));
                    mp.setOnCompletionListener(new CompletionListener(this));
                    mp.setOnErrorListener(new ErrorListener(this));
                    // prepareAsync returns at once; preparation finishes later through the
                    // prepared listener, and errors arrive through the error listener.
                    mp.prepareAsync();
                } catch (Exception e) {
                    stopPlayback(false);
                    return START_NOT_STICKY;
                }

                // Hard limit of 600,000 ms (ten minutes) of playback, counted from the latest PLAY.
                handler.removeCallbacks(stopTask);
                handler.postDelayed(stopTask, 10 * 60_000L);
                break;

            case "com.zaldarel.app.adhan.STOP":
                stopPlayback(true);
                return START_NOT_STICKY;

            default:
                // Any other command keeps the service alive only while an alert is playing.
                if (this.alert == null) stopSelf();
                break;
        }

        // START_NOT_STICKY: if the system kills the service, it is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    /**
     * Ends playback and the service. Every step is guarded by a null check, so a second call does
     * no harm beyond calling stateCallback again. With true, as for STOP, the notification is
     * removed. With false, as for focus loss, a call or a failed setup, the notification is only
     * detached and the previous alert is dismissed.
     */
    public final void stopPlayback(boolean removeNotification) {
        handler.removeCallbacks(stopTask);

        final var mp = player;
        if (mp != null) {
            try { mp.stop(); } catch (Throwable ignored) {}
            mp.release();
        }
        player = null;

        final var am = getSystemService(AudioManager.class);
        if (Build.VERSION.SDK_INT >= 26) {
            final var req = focusRequest;
            if (req != null) AudioApi.abandonFocusRequest(am, req);
            focusRequest = null;
        } else {
            am.abandonAudioFocus(this);
        }

        final var prev = alert;
        alert = null;
        // The static state is cleared even when this instance had no alert, so readers of
        // currentAlert see idle after any stop.
        currentAlert = null;

        if (removeNotification) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(Service.STOP_FOREGROUND_DETACH);
            if (prev != null) ActivityCompatHelper.dismissAlert(this, prev);
        }

        final var cb = stateCallback;
        if (cb != null) cb.onResult(false);

        stopSelf();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service does not support binding; it is driven only by start commands.
        return null;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Only full or transient loss stops playback; ducking and regaining focus are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stopPlayback(false);
                break;
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the same resources in case the service is destroyed without stopPlayback.
        // Because stopPlayback already cleared currentAlert, stateCallback is not called a second
        // time here.
        handler.removeCallbacks(stopTask);

        final var mp = player;
        if (mp != null) {
            try { mp.stop(); } catch (Throwable ignored) {}
            mp.release();
        }
        player = null;

        final var am = getSystemService(AudioManager.class);
        if (Build.VERSION.SDK_INT >= 26) {
            final var req = focusRequest;
            if (req != null) AudioApi.abandonFocusRequest(am, req);
            focusRequest = null;
        } else {
            am.abandonAudioFocus(this);
        }

        if (currentAlert != null) {
            currentAlert = null;
            final var cb = stateCallback;
            if (cb != null) cb.onResult(false);
        }

        super.onDestroy();
    }
}
