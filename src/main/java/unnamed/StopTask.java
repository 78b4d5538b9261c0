/*
 * Runnable that stops one of two things, chosen by kind.
 */
package unnamed;

import com.zaldarel.app.adhan.AdhanPlaybackService;

/**
 * Kind 0 ends the playback service's alert (the ten-minute limit); kind 6 destroys the headless
 * engine that a ResultHolder keeps.
 */
public final class StopTask implements Runnable {
    public final int kind;
    public final Object target;

    public StopTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind other than 0, not only 6, destroys the held engine; if engine is still null
        // by then, run throws.
        if (kind == 0) {
            ((AdhanPlaybackService) target).stopPlayback(false);
        } else {
            ((ResultHolder) target).engine.destroy();
        }
    }
}
