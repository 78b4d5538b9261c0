/*
 * Mutable record that pairs an activity with its handle and layout callback; LayoutListener
 * matches on the activity and overwrites holder each time a layout arrives.
 */
package unnamed;

import android.app.Activity;

/**
 * One register call; holder is the last layout it received.
 */
public final class ActivityRegistration {
    public final Activity activity;
    public final ActivityHandle handle;
    public final ResultCallback callback;
    public ReplyHolder holder;

    public ActivityRegistration(Activity activity, ActivityHandle handle, ResultCallback callback) {
        this.activity = activity;
        this.handle = handle;
        this.callback = callback;
    }
}
