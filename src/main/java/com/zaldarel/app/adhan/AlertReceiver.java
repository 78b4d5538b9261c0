/*
 * Handles the FIRE broadcast. It loads the stored alerts and keeps those due within the next 30
 * seconds. handleAlerts starts the playback service for the first adhan that is not too late and
 * shows the rest through the fallback. Afterwards last_fired moves forward to the latest due
 * alert, test alerts at or before it are dropped, and all alarms are rescheduled.
 */
package com.zaldarel.app.adhan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityCompatHelper;
import unnamed.AdhanEvent;
import unnamed.AlertStore;
import unnamed.ForegroundStarter;
import unnamed.StringUtils;

public final class AlertReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        if (!StringUtils.areEqual(intent.getAction(), "com.zaldarel.app.adhan.FIRE")) return;

        final var store = new AlertStore(ctx);
        final var prefs = store.preferences;
        final var now = System.currentTimeMillis();

        final var alerts = new ArrayList<AdhanEvent>();
        for (AdhanEvent a : store.loadAlerts()) {
            // Past alerts are included, and so is anything due up to 30 s ahead: with now =
            // 1,000,000, an alert at 1,025,000 is taken and one at 1,031,000 is not.
            if (a.timeMillis <= now + 30_000) alerts.add(a);
        }

        handleAlerts(ctx, alerts, prefs, now);

        // last_fired never moves backwards here: it becomes the larger of the stored value and the
        // latest due alert time.
        long latestFired = prefs.getLong("last_fired", 0);
        for (AdhanEvent a : alerts) {
            latestFired = Math.max(latestFired, a.timeMillis);
        }
        prefs.edit().putLong("last_fired", latestFired).apply();

        // Read again after apply(), which updates the in-memory preferences at once, so this sees
        // the value just written.
        final long lastFired = prefs.getLong("last_fired", 0);
        final var remainingTests = new ArrayList<AdhanEvent>();
        // Test alerts timed after last_fired are kept and written back through saveAlerts; the
        // others count as fired.
        for (AdhanEvent a : store.loadByKind("tests")) {
            if (a.timeMillis > lastFired) remainingTests.add(a);
        }
        store.saveAlerts(remainingTests);

        StringUtils.rescheduleAll(ctx);
    }

    /**
     * Plays at most one adhan per broadcast: the first adhan to pass the lateness check, in load
     * order, claims playback. Other adhans and every non-adhan alert get the fallback display.
     */
    private static void handleAlerts(
        Context ctx, List<AdhanEvent> alerts,
        SharedPreferences prefs, long now
    ) {
        var claimed = false;

        for (var a : alerts) {
            // Alerts more than ten minutes late are skipped silently.
            if (now - a.timeMillis > 10 * 60_000) continue;

            if (!a.type.equals("adhan") || claimed) {
                ActivityCompatHelper.showFallback(ctx, a);
            } else {
                claimed = true;
                final var current = AdhanPlaybackService.currentAlert;
                final var playIntent = new Intent(ctx, AdhanPlaybackService.class)
                    .setAction("com.zaldarel.app.adhan.PLAY")
                    .putExtra("event", a.toJson().toString());
                try {
                    // API 26 and later need a foreground-service start when the receiver runs in
                    // the background.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ForegroundStarter.startForegroundService(ctx, playIntent);
                    } else {
                        ctx.startService(playIntent);
                    }
                } catch (Exception e) { ActivityCompatHelper.showFallback(ctx, a); }
            }
        }
    }

}
