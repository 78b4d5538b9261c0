/*
 * Holds a context and a task runner together, with no behaviour of its own.
 */
package unnamed;

import android.content.Context;

public final class LegacyTracker {
    public final Context context;
    public final TaskRunner runner;

    public LegacyTracker(Context context, TaskRunner runner) {
        this.context = context;
        this.runner = runner;
    }
}
