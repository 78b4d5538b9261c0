/*
 * Returns one ThreadScheduler per thread, created lazily for the calling thread and cached in a
 * ThreadLocal, so later calls on that thread get the same object while other threads get their
 * own.
 */
package unnamed;

public abstract class CurrentContextHolder {
    public static final ThreadLocal perThread = new ThreadLocal();

    public static final ThreadScheduler forCurrentThread() {
        ThreadLocal threadLocal = CurrentContextHolder.perThread;
        ThreadScheduler threadScheduler = (ThreadScheduler) threadLocal.get();
        if (threadScheduler == null) {
            Thread thread = Thread.currentThread();
            ThreadScheduler scheduler = new ThreadSchedulerImpl(thread);
            threadLocal.set(scheduler);
            return scheduler;
        } else {
            return threadScheduler;
        }
    }
}
