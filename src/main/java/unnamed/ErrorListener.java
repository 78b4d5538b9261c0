/*
 * Ends the alert's playback when the media player reports an error.
 */
package unnamed;

import android.media.MediaPlayer;

import com.zaldarel.app.adhan.AdhanPlaybackService;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final AdhanPlaybackService service;

    public ErrorListener(AdhanPlaybackService service) {
        this.service = service;
    }

    /**
     * The error counts as handled, so no completion follows it.
     */
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        // This is the same stop call as a normal completion, so a failed sound ends the alert the
        // way a finished one does.
        service.stopPlayback(false);
        return true;
    }
}
