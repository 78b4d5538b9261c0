/*
 * Walks a half-open int range one value at a time.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntSpanIterator implements Iterator {
    public final int end;
    public int next;
    public boolean hasNext;

    public IntSpanIterator(int start, int end) {
        this.end = end;
        this.next = start;
        // hasNext is worked out up front, so when start >= end nothing is yielded.
        this.hasNext = start < end;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    public final int nextInt() {
        if (!hasNext) throw new NoSuchElementException();
        // For example, start 2 and end 4 give 2, then 3, after which hasNext is false; next never
        // passes end, so it cannot overflow.
        final int value = next++;
        hasNext = next < end;
        return value;
    }
}
