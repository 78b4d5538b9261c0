/*
 * Single-use wrapper that holds the reply and passes a value to its success call.
 */
package unnamed;

/**
 * The reply to a "pick" call, held until the picked sound is imported.
 */
public final class PendingResult {
    public final CallResult result;

    public PendingResult(CallResult result) {
        this.result = result;
    }

    public final void complete(Object value) {
        result.success(value);
    }
}
