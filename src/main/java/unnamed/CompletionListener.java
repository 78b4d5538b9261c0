/*
 * Passes the end of an alert's playback back to the playback service.
 */
package unnamed;

import android.media.MediaPlayer;

import com.zaldarel.app.adhan.AdhanPlaybackService;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AdhanPlaybackService service;

    public CompletionListener(AdhanPlaybackService service) {
        this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        // The same stop call with false is made by ErrorListener and by the ten-minute StopTask.
        service.stopPlayback(false);
    }
}
