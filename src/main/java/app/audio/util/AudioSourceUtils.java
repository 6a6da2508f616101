/*
 * Offers a static, test-visible mute setter for audio source callbacks; its body is empty.
 */
package app.audio.util;

import androidx.annotation.VisibleForTesting;
import androidx.camera.video.internal.audio.AudioSource;

public final class AudioSourceUtils {

    @VisibleForTesting
    public static void setMuted(AudioSource.AudioSourceCallback callback, boolean isMuted) {
    }

}
