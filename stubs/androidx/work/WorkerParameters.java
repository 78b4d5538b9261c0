// Stand-in for WorkManager's WorkerParameters: nothing here reads any.
package androidx.work;

public final class WorkerParameters {
}
