// Stand-in for WorkManager's worker result that asks for a retry.
package unnamed;

public final class RetryResult extends WorkResult {
}
