/*
 * Starts a preview as soon as its player has prepared.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer player) {
        player.start();
    }
}
