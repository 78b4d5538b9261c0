/*
 * Static helpers for building maps, reading system properties and resolving alert sounds. It also
 * holds the shared state of the single sound preview: the preview listeners read and clear
 * previewPlayer and previewDone when playback ends or fails.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AppHelpers {
    /** The one preview that plays, if any. */
    public static MediaPlayer previewPlayer;
    /** Fired when a preview ends or fails. */
    public static Callback previewDone;

    /**
     * The pairs in their order.
     */
    public static final Map mapOf(KeyValue[] pairs) {
        // A later pair with an equal key overwrites the earlier value but keeps the first
        // position.
        final Map map = new LinkedHashMap(mapCapacity(pairs.length));
        for (KeyValue pair : pairs) map.put(pair.first, pair.second);
        return map;
    }

    /**
     * A hash capacity that holds the given count without rehashing.
     */
    public static final int mapCapacity(int expectedSize) {
        // For example, 2 gives 3, and 12 gives 17 (12 / 0.75 + 1), which keeps twelve entries
        // under the 0.75 load factor.
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }

    /**
     * An int system property, else the default. The mask is not used.
     */
    public static final int systemInt(int defaultValue, int mask, String name) {
        return Integer.getInteger(name, defaultValue);
    }

    /**
     * A stored file path, else a raw resource of that name, else the default alarm sound.
     */
    public static final Uri resolveSound(Context context, String name) {
        if (name != null) {
            // An existing file at that path wins over a raw resource of the same name.
            if (new File(name).isFile()) return Uri.fromFile(new File(name));
            final int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            // getIdentifier returns 0 when no raw resource has that name, and the code then falls
            // through to the default alarm sound.
            if (id != 0) return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }
}
