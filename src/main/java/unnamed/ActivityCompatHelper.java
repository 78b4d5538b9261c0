/*
 * Static helpers that wrap the platform permission calls and build and post the app's
 * notifications. saveConfig creates the three channels on API 26 and later. notificationBuilder
 * fills the icon, title and text from an AdhanEvent. showFallback and dismissAlert then add a
 * category, flags and a tap intent before showNotification posts the result. Both posting paths
 * use alert.id as the notification id and as the PendingIntent request code, so a later post for
 * the same alert replaces the earlier notification and its intent extras.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaldarel.app.MainActivity;
import com.zaldarel.app.R;

public abstract class ActivityCompatHelper {
    /**
     * Thin pass-through to the Context check; it returns PERMISSION_GRANTED or PERMISSION_DENIED
     * as the system reports.
     */
    public static final int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * The answer arrives later in the activity's onRequestPermissionsResult under the same
     * requestCode.
     */
    public static final void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Makes sure the notification channels exist. "adhan_v1" is silent because the playback
     * service plays the sound itself.
     */
    public static final void saveConfig(Context context, AdhanConfig config) {
        // Channels exist only from API 26; on older systems the notifications post without them,
        // and NotificationBuilder.build also skips setChannelId there.
        if (Build.VERSION.SDK_INT < 26) return;
        final NotificationManager manager = new NotificationHelper(context).manager;
        final NotificationChannel adhan = new NotificationChannel("adhan_v1", context.getString(R.string.channel_adhan), NotificationManager.IMPORTANCE_HIGH);
        // The sound is cleared before createNotificationChannel because the system keeps a
        // channel's sound from its first creation.
        adhan.setSound(null, null);
        // Creating a channel that already exists does not reset the user's settings for it, so
        // repeated calls keep those settings.
        manager.createNotificationChannel(adhan);
        manager.createNotificationChannel(new NotificationChannel("system_v1", context.getString(R.string.channel_system), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("alerts_v1", context.getString(R.string.channel_alerts), NotificationManager.IMPORTANCE_HIGH));
    }

    public static final NotificationBuilder notificationBuilder(Context context, String channel, AdhanEvent alert) {
        final NotificationBuilder nb = new NotificationBuilder(context, channel);
        // The small icon goes on the raw Notification field, which build() copies into the
        // platform builder.
        nb.notification.icon = R.drawable.ic_stat_zaldarel;
        // Titles and bodies are cut at 5120 characters; a null title or body stays null, and the
        // notification then has none.
        nb.contentTitle = NotificationBuilder.limitText(alert.title);
        nb.contentText = NotificationBuilder.limitText(alert.body);
        return nb;
    }

    public static final void showNotification(Context context, int id, Notification notification) {
        new NotificationHelper(context).manager.notify(id, notification);
    }

    /**
     * Posts the alert as an ordinary notification under its id. It opens MainActivity with ALARM
     * for an adhan and ADHKAR for any other type.
     */
    public static final void showFallback(Context context, AdhanEvent alert) {
        // The alerts channel keeps its sound, unlike the silent adhan channel.
        final NotificationBuilder nb = notificationBuilder(context, "alerts_v1", alert);
        nb.category = Notification.CATEGORY_REMINDER;
        nb.priority = Notification.PRIORITY_HIGH;
        // Only the exact string "adhan" opens the alarm screen; any other value, including a
        // different case, opens the adhkar screen.
        nb.contentIntent = openIntent(context, alert, alert.type.equals("adhan") ? "com.zaldarel.app.ALARM" : "com.zaldarel.app.ADHKAR");
        // Auto-cancel removes the notification once the user taps it.
        nb.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        // Reusing alert.id replaces any notification already posted under that id.
        showNotification(context, alert.id, nb.build());
    }

    /**
     * Re-posts the alert quietly, not ongoing and without the Stop button, so the user still sees it.
     */
    public static final void dismissAlert(Context context, AdhanEvent alert) {
        // This posts on the silent adhan channel, so the re-post makes no sound of its own.
        final NotificationBuilder nb = notificationBuilder(context, "adhan_v1", alert);
        nb.category = Notification.CATEGORY_ALARM;
        nb.contentIntent = openIntent(context, alert, "com.zaldarel.app.ALARM");
        // No actions are added here, so the re-posted notification has no buttons, and
        // only-alert-once keeps an update from alerting again.
        nb.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        nb.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        showNotification(context, alert.id, nb.build());
    }

    private static PendingIntent openIntent(Context context, AdhanEvent alert, String action) {
        // The alert travels as JSON text that AdhanEventMapper.fromJson can read.
        // FLAG_UPDATE_CURRENT swaps in the newest extras when the same id and action are reused,
        // and FLAG_IMMUTABLE stops the receiving side from changing them.
        return PendingIntent.getActivity(context, alert.id,
            new Intent(context, MainActivity.class)
                .setAction(action)
                .putExtra("alert", alert.toJson().toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
