package unnamed;

/**
 * A pair: d first, e second.
 */
public final class KeyValue {
    public final Object d;
    public final Object e;

    public KeyValue(Object d, Object e) {
        this.d = d;
        this.e = e;
    }
}
