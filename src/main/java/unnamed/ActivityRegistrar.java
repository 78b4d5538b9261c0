/*
 * Contract for adding and removing per-activity layout callbacks; removal is keyed by the callback
 * alone.
 */
package unnamed;

import android.content.Context;

public interface ActivityRegistrar {
    void register(Context context, ActivityHandle handle, ResultCallback callback);

    void unregister(ResultCallback callback);
}
