/*
 * Parses the stored configuration JSON and offers small list and range helpers.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListUtils {
    public static final AdhanConfig parseConfig(String json) throws JSONException {
        final JSONObject o = new JSONObject(json);
        // Missing texts become null and a missing colour becomes 0; malformed JSON throws.
        return new AdhanConfig(o.optString("stopLabel", null), o.optString("title", null),
            o.optString("message", null), o.optInt("color", 0));
    }

    public static final List singletonList(Object element) {
        return Collections.singletonList(element);
    }

    public static final int sizeOf(IntSpan span) {
        // The size is clamped at zero, so a span whose end is below its start has size 0; for
        // example, 3 to 7 gives 4.
        return Math.max(0, span.end - span.start);
    }
}
