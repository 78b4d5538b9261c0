// Stand-in for the window extension: activities registered with it get their layout reported to
// its listeners. This device has no folds, so each layout is an empty feature list.
package unnamed;

import android.app.Activity;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

public final class HostRef implements WindowHost {
    public final List<BiConsumer<Activity, List>> listeners = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();

    public void addListener(BiConsumer<Activity, List> listener) {
        listeners.add(listener);
    }

    public void registerActivity(IBinder token, Activity activity) {
        activities.add(activity);
        for (BiConsumer<Activity, List> listener : listeners) listener.accept(activity, Collections.emptyList());
    }

    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }
}
