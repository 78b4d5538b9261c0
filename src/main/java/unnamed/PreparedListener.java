/*
 * Starts alert playback once the media player is ready and publishes the playing state.
 */
package unnamed;

import android.media.MediaPlayer;

import com.zaldarel.app.adhan.AdhanPlaybackService;

/**
 * Starts the prepared player; from then on the alert counts as playing.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final AdhanEvent alert;

    public PreparedListener(AdhanEvent alert) {
        this.alert = alert;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        player.start();
        // This is set only after start, so currentAlert stays unset while the sound is still
        // preparing.
        AdhanPlaybackService.currentAlert = alert;
        final PermissionCallback cb = AdhanPlaybackService.stateCallback;
        // The callback is optional; when none is registered, the state change is not reported.
        if (cb != null) cb.onResult(true);
    }
}
