/*
 * Finishes the single sound preview after it ends.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * Releases the ended preview and fires previewDone.
 */
public final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer player) {
        player.release();
        // The reference is cleared only if it still points to this player, so a newer preview
        // started in the meantime keeps its reference.
        if (AppHelpers.previewPlayer == player) AppHelpers.previewPlayer = null;
        final Callback done = AppHelpers.previewDone;
        if (done != null) done.dispatch();
    }
}
