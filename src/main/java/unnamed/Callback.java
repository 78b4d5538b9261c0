/*
 * Completion signal whose target type and effect depend on kind.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Kind 0 tells the UI side on the bridge's channel that the preview ended; kind 1 counts a
 * background refresh's latch down.
 */
public final class Callback {
    public final int kind;
    public final Object target;

    public Callback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void dispatch() {
        // Every kind other than 0 is treated as a latch, so a target of another type throws
        // ClassCastException.
        if (kind == 0) {
            ((PlatformChannel) ((AdhanBridge) target).channel).send("onPreviewDone", null, null);
        } else {
            ((CountDownLatch) target).countDown();
        }
    }
}
