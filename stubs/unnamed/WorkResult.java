// Stand-in for WorkManager's worker result.
package unnamed;

public abstract class WorkResult {
}
