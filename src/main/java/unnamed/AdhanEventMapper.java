/*
 * Reads an AdhanEvent from the JSON that AdhanEvent.toJson writes, and builds IntSpan ranges.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdhanEventMapper {
    /**
     * id and time are required; a missing type counts as an adhan.
     */
    public static final AdhanEvent fromJson(JSONObject json) throws JSONException {
        // getInt and getLong throw when id or time is missing, which stops AlertStore.loadByKind
        // at that entry; the optional texts fall back to null.
        return new AdhanEvent(json.getInt("id"), json.getLong("time"), json.optString("type", "adhan"),
            json.optString("sound", null), json.optString("title", null), json.optString("body", null));
    }

    /**
     * end is exclusive.
     */
    public static final IntSpan until(int start, int end) {
        // For example, until(2, 5) yields 2, 3 and 4.
        return new IntSpan(start, end);
    }
}
