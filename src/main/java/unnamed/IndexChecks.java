/*
 * Builds an out-of-range message from its parts and throws it.
 */
package unnamed;

public abstract class IndexChecks {
    /**
     * Throws IndexOutOfBoundsException with the parts joined into one message.
     */
    public static final void failRangeCheck(Object... parts) {
        final StringBuilder message = new StringBuilder();
        // Parts are joined with no separators, so callers must supply their own spaces.
        for (Object part : parts) message.append(part);
        throw new IndexOutOfBoundsException(message.toString());
    }
}
