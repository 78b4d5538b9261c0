/*
 * Immutable value with a JSON round trip: parseConfig turns missing texts into null and a missing
 * colour into 0.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The texts and colour the UI side sends with "schedule" and "test".
 */
public final class AdhanConfig {
    public final String stopLabel;
    public final String title;
    public final String message;
    public final int color;

    public AdhanConfig(String stopLabel, String title, String message, int color) {
        this.stopLabel = stopLabel;
        this.title = title;
        this.message = message;
        this.color = color;
    }

    /**
     * The form that ListUtils.parseConfig reads back.
     */
    public final JSONObject toJson() throws JSONException {
        // A null text removes its key from the object, and parseConfig then reads that key back as
        // null.
        return new JSONObject().put("stopLabel", stopLabel).put("title", title).put("message", message).put("color", color);
    }
}
