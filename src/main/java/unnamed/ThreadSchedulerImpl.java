/*
 * Wraps a single Thread reference that is set once in the constructor and exposed as a final
 * public field.
 */
package unnamed;

/**
 * The scheduler of one thread.
 */
public final class ThreadSchedulerImpl implements ThreadScheduler {
    public final Thread thread;

    public ThreadSchedulerImpl(Thread thread) {
        this.thread = thread;
    }
}
