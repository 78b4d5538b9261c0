/*
 * Immutable message that combines availability and enabled flags with a free-form details map.
 */
package unnamed;

import java.util.Map;

public final class StateMessage {
    public final boolean available;
    public final boolean enabled;
    public final Map details;

    public StateMessage(boolean available, boolean enabled, Map details) {
        this.available = available;
        this.enabled = enabled;
        this.details = details;
    }
}
