/*
 * Holds shared constants: two integers read through AppHelpers.systemInt under named system
 * properties, with 100 and 16 as first arguments, and four distinct PermitState markers named
 * PERMIT, TAKEN, BROKEN and CANCELLED.
 */
package unnamed;

public abstract class SemaphoreConfig {
    public static final int maxSpinCycles = AppHelpers.systemInt(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final PermitState permit = new PermitState("PERMIT", 2);
    public static final PermitState taken = new PermitState("TAKEN", 2);
    public static final PermitState broken = new PermitState("BROKEN", 2);
    public static final PermitState cancelled = new PermitState("CANCELLED", 2);
    public static final int segmentSize = AppHelpers.systemInt(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
