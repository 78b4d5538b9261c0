/*
 * Wrappers that start a service in the foreground with a declared foreground service type.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;

/**
 * The typed startForeground needs API 29, so callers must check the SDK level before calling.
 */
public abstract class ForegroundCompat {
    /**
     * The body is the same as startForeground29; which one runs depends on the caller's SDK check.
     */
    public static final void startForeground34(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }

    public static final void startForeground29(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
