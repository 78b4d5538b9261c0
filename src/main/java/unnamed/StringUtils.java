/*
 * Null-tolerant equality plus helpers for arming alarms and measuring how far synced events reach.
 * rescheduleAll reads the pending alerts from AlertStore and sets a single alarm for the earliest
 * one, so it has to run again whenever the stored alerts or last_fired change.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaldarel.app.adhan.AlertReceiver;

import java.util.List;
import java.util.Objects;

public abstract class StringUtils {
    public static final boolean areEqual(Object first, Object second) {
        // Returns true when both values are null.
        return Objects.equals(first, second);
    }

    /**
     * Arms one alarm for the earliest stored alert after last_fired, exact where allowed, and
     * cancels it when none is left.
     */
    public static final void rescheduleAll(Context context) {
        final AlarmManager am = context.getSystemService(AlarmManager.class);
        // Request code 0 and a fixed action give one shared PendingIntent, so each call replaces
        // the earlier alarm instead of adding another, and cancel removes it.
        final PendingIntent fire = PendingIntent.getBroadcast(context, 0,
            new Intent(context, AlertReceiver.class).setAction("com.zaldarel.app.adhan.FIRE"),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final List<AdhanEvent> alerts = new AlertStore(context).loadAlerts();
        if (alerts.isEmpty()) {
            am.cancel(fire);
        } else if (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alerts.get(0).timeMillis, fire);
        } else {
            // The inexact form may fire later than the alert time.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alerts.get(0).timeMillis, fire);
        }
    }

    /**
     * How far ahead the stored events still reach: the latest event's time minus now, negative
     * when none is ahead.
     */
    public static final long elapsedSinceLastSync(Context context) {
        long latest = 0;
        // latest starts at 0, so with no events the result is minus the current time, a large
        // negative number.
        for (AdhanEvent a : new AlertStore(context).loadByKind("events")) latest = Math.max(latest, a.timeMillis);
        return latest - System.currentTimeMillis();
    }
}
