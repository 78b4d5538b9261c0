/*
 * Defers registering an activity with the host until its view is attached, because the window's
 * token is read from the window attributes at that moment.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Registers the activity with the host once its decor view is attached and has a window token.
 */
public final class WindowAttachListener implements View.OnAttachStateChangeListener {
    public final HostRef host;
    public final Activity activity;

    public WindowAttachListener(HostRef host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // Removes itself before registering, so a later detach and re-attach of the same view
        // never registers the activity a second time.
        view.removeOnAttachStateChangeListener(this);
        host.registerActivity(activity.getWindow().getAttributes().token, activity);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
