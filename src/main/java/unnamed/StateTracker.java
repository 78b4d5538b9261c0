/*
 * Holds a context, a task runner and a kind number, with no behaviour of its own.
 */
package unnamed;

import android.content.Context;

public final class StateTracker {
    public final Context context;
    public final TaskRunner runner;
    public final int kind;

    public StateTracker(Context context, TaskRunner runner, int kind) {
        this.context = context;
        this.runner = runner;
        this.kind = kind;
    }
}
