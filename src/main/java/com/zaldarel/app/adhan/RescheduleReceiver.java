/*
 * Responds to clock, time zone, boot, package-replace and exact-alarm-permission broadcasts by
 * rescheduling every alert and alarm and refreshing all widgets; any other action returns early. A
 * clock change also caps last_fired at the new current time before rescheduling.
 */
package com.zaldarel.app.adhan;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmScheduler;
import unnamed.PrayerWidgetUpdater;
import unnamed.StringUtils;

public final class RescheduleReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context ctx, Intent intent) {
        final String action = intent.getAction();
        if (action == null) return;

        switch (action) {
            case Intent.ACTION_TIME_CHANGED: {
                // Clamp last_fired so it never lies in the future.
                final var prefs = ctx.getSharedPreferences("zaldarel_alerts", Context.MODE_PRIVATE);
                // For example, if the clock moves back to 5,000 while last_fired is 9,000, it
                // becomes 5,000. Otherwise AlertReceiver would drop test alerts timed between the
                // two as already fired.
                final long capped = Math.min(prefs.getLong("last_fired", 0L), System.currentTimeMillis());
                prefs.edit().putLong("last_fired", capped).apply();
                break;
            }
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
            case Intent.ACTION_TIMEZONE_CHANGED:
            // These actions need no extra work and fall through to the rescheduling below.
            case AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED:
                break;
            default:
                return;
        }

        // All three updates run for every accepted action, including a clock change.
        StringUtils.rescheduleAll(ctx);
        AlarmScheduler.schedule(ctx);
        PrayerWidgetUpdater.updateAllWidgets(ctx);
    }
}
