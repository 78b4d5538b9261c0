/*
 * Shared immutable empty set; adding to it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public abstract class EmptyItemSet {
    public static final Set INSTANCE = Collections.emptySet();
}
