/*
 * Receives layout changes for each activity and passes them to the matching registrations in the
 * registry.
 */
package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * Hands a layout that the host reports to every registration of that activity, which keeps it.
 */
public final class LayoutListener implements BiConsumer<Activity, List> {
    public final ActivityCallbackRegistry registry;

    public LayoutListener(ActivityCallbackRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void accept(Activity activity, List features) {
        final ReplyHolder layout = new ReplyHolder(features);
        // Every registration for this activity gets the same ReplyHolder instance; registrations
        // for other activities are left untouched.
        for (Object o : registry.registrations) {
            final ActivityRegistration registration = (ActivityRegistration) o;
            // Matching uses equals, so the reported activity must be the one given at
            // registration.
            if (registration.activity.equals(activity)) {
                registration.holder = layout;
                registration.callback.accept(layout);
            }
        }
    }
}
