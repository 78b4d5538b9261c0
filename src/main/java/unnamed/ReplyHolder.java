/*
 * Immutable wrapper that is passed to each ResultCallback and kept by ActivityRegistration.
 */
package unnamed;

import java.util.List;

/**
 * An activity's window layout: its display features.
 */
public final class ReplyHolder {
    public final List features;

    public ReplyHolder(List features) {
        this.features = features;
    }
}
