/*
 * Starts a headless engine on the thread that runs it and stores the engine in the shared holder.
 * It then wires the latch into the bridge's finish callback, so a thread waiting on the latch is
 * released when the engine's run ends.
 */
package unnamed;

import androidx.work.Worker;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the main thread: starts a headless engine whose bridge counts the latch down when the
 * UI side sends "backgroundDone".
 */
public final class WorkTask implements Runnable {
    public final Worker worker;
    public final ResultHolder holder;
    public final CountDownLatch latch;

    public WorkTask(Worker worker, ResultHolder holder, CountDownLatch latch, int kind) {
        this.worker = worker;
        this.holder = holder;
        this.latch = latch;
    }

    @Override
    public final void run() {
        final PluginBinding engine = new PluginBinding();
        // The engine is published to the holder before the background entry runs, so the other
        // side can reach it while the run is still in progress.
        holder.engine = engine;
        final AdhanBridge bridge = new AdhanBridge(worker.getApplicationContext(), engine.messenger, null);
        // The finish callback is set before runBackgroundEntry, so a finish message sent during
        // the run already finds the latch to count down.
        bridge.finishCallback = new Callback(1, latch);
        engine.runBackgroundEntry();
    }
}
