/*
 * Holds the log tag that Logger.tagFor builds from "WorkForegroundRunnable".
 */
package unnamed;

public abstract class WorkForegroundTag {
    public static final String TAG = Logger.tagFor("WorkForegroundRunnable");
}
