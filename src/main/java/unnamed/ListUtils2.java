package unnamed;

public abstract class ListUtils2 {
    public static final int sizeOf(IntSpan span) {
        return Math.max(0, span.end - span.start);
    }
}
