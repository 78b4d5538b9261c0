/*
 * Immutable message that carries a single availability flag.
 */
package unnamed;

public final class AvailabilityMessage {
    public final boolean available;

    public AvailabilityMessage(boolean available) {
        this.available = available;
    }
}
