// Stand-in for WorkManager's successful worker result.
package unnamed;

public final class SuccessResult extends WorkResult {
}
