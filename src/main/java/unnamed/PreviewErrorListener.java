/*
 * Handles a failed preview.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * A failed preview ends as a finished one does.
 */
public final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        new PreviewCompletionListener().onCompletion(player);
        // Returning true stops the player from also calling its completion listener, so the
        // cleanup runs only once.
        return true;
    }
}
