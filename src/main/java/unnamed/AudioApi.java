/*
 * Thin wrappers over the AudioFocusRequest API of AudioManager.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * Audio focus calls that need API 26, so callers must check the SDK level before calling.
 */
public abstract class AudioApi {
    public static final AudioFocusRequest.Builder newFocusRequestBuilder() {
        // Transient gain asks other audio to pause for a short sound such as one alert; focus goes
        // back to it afterwards.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static final int requestFocus(AudioManager audioManager, AudioFocusRequest request) {
        // Returns AUDIOFOCUS_REQUEST_GRANTED, FAILED or DELAYED, as the AudioManager decides.
        return audioManager.requestAudioFocus(request);
    }

    public static final int abandonFocusRequest(AudioManager audioManager, AudioFocusRequest request) {
        // Pass the same request object that was given to requestFocus.
        return audioManager.abandonAudioFocusRequest(request);
    }
}
