/*
 * Process-wide logger singleton that writes errors to the Android log.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger instance() {
        return INSTANCE;
    }

    /**
     * The name cut to the 23 characters a log tag may have.
     */
    public static String tagFor(String name) {
        // For example, a 30-character name keeps only its first 23 characters.
        return name.length() <= 23 ? name : name.substring(0, 23);
    }

    public final void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
