/*
 * Immutable record of one alert with a JSON round trip through AdhanEventMapper. The intent extra
 * built in ActivityCompatHelper and the arrays stored by AlertStore both use this form.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scheduled alert. The "adhan" type plays through the playback service; any other type is
 * shown as a plain notification.
 */
public final class AdhanEvent {
    /**
     * Also used as the notification id and as the PendingIntent request code.
     */
    public final int id;
    /**
     * Epoch milliseconds; compared with last_fired and used as the alarm trigger time.
     */
    public final long timeMillis;
    public final String type;
    public final String sound;
    public final String title;
    public final String body;

    public AdhanEvent(int id, long timeMillis, String type, String sound, String title, String body) {
        this.id = id;
        this.timeMillis = timeMillis;
        this.type = type;
        this.sound = sound;
        this.title = title;
        this.body = body;
    }

    /**
     * The keys AdhanEventMapper.fromJson reads back; null fields are left out.
     */
    public final JSONObject toJson() {
        try {
            return new JSONObject().put("id", id).put("time", timeMillis).put("type", type)
                .putOpt("sound", sound).putOpt("title", title).putOpt("body", body);
        } catch (JSONException e) {
            // The checked JSONException from put is rethrown unchecked, so callers need no
            // handler.
            throw new IllegalStateException(e);
        }
    }
}
