/*
 * Wraps one private SharedPreferences file that holds alerts as JSON arrays. loadByKind parses one
 * array. loadAlerts merges events and tests, drops those at or before last_fired and sorts by
 * time; StringUtils.rescheduleAll reads that result to arm the next alarm.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stored schedule: "config", "events" (written by the bridge), "tests" and "last_fired".
 */
public final class AlertStore {
    public final SharedPreferences preferences;

    public AlertStore(Context context) {
        this.preferences = context.getSharedPreferences("zaldarel_alerts", Context.MODE_PRIVATE);
    }

    /**
     * Events and tests later than last_fired, earliest first.
     */
    public final List<AdhanEvent> loadAlerts() {
        // A missing last_fired reads as 0, so every stored alert with a positive time counts as
        // pending.
        final long lastFired = preferences.getLong("last_fired", 0);
        final List<AdhanEvent> alerts = new ArrayList<>();
        for (String kind : new String[]{"events", "tests"}) {
            // The test is strictly greater, so an alert whose time equals last_fired counts as
            // already fired; duplicates across the two arrays are both kept.
            for (AdhanEvent a : loadByKind(kind)) if (a.timeMillis > lastFired) alerts.add(a);
        }
        // Sorting after the merge makes index 0 the earliest alert; equal times keep their
        // insertion order because List.sort is stable.
        alerts.sort((a, b) -> Long.compare(a.timeMillis, b.timeMillis));
        return alerts;
    }

    /**
     * One stored array, "events" or "tests". An unreadable array gives the alerts read before it.
     */
    public final List<AdhanEvent> loadByKind(String key) {
        final List<AdhanEvent> alerts = new ArrayList<>();
        try {
            // An absent key parses as an empty array.
            final JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            // A bad entry throws out of the loop. For example, with the entries [valid, missing
            // id, valid] only the first is returned.
            for (int i = 0; i < array.length(); i++) alerts.add(AdhanEventMapper.fromJson(array.getJSONObject(i)));
        } catch (JSONException ignored) {
        }
        return alerts;
    }

    /**
     * Replaces the stored tests.
     */
    public final void saveAlerts(List<AdhanEvent> tests) {
        final JSONArray array = new JSONArray();
        for (AdhanEvent a : tests) array.put(a.toJson());
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        preferences.edit().putString("tests", array.toString()).apply();
    }

    public final void saveConfig(AdhanConfig config) throws JSONException {
        preferences.edit().putString("config", config.toJson().toString()).apply();
    }
}
