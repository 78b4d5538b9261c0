/*
 * Wraps the array as a list; a write through set changes the array itself.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ArrayUtils {
    /**
     * A fixed-size list backed by the array.
     */
    public static final List asList(Object[] objects) {
        return Arrays.asList(objects);
    }
}
