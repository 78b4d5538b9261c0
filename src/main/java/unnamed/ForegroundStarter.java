/*
 * The started service must call startForeground soon after, or the system stops it with an error.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * startForegroundService needs API 26, so callers must check the SDK level before calling.
 */
public abstract class ForegroundStarter {
    public static final void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
