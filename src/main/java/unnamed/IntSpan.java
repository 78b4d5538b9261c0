/*
 * Half-open int range that can be iterated any number of times, with a fresh iterator each time.
 */
package unnamed;

/**
 * The ints from start up to, not including, end.
 */
public final class IntSpan implements Iterable {
    public final int start;
    public final int end;

    public IntSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final IntSpanIterator iterator() {
        // An end at or below start gives an empty iteration.
        return new IntSpanIterator(start, end);
    }
}
