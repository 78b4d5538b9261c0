/*
 * Marker object whose only data is its symbol name.
 */
package unnamed;

/**
 * A named marker value; two markers are the same only when they are one object.
 */
public final class PermitState {
    public final String symbol;

    public PermitState(String symbol, int kind) {
        this.symbol = symbol;
    }
}
