/*
 * Offers a static mute setter for audio stream callbacks; its body is empty.
 */
package app.audio.util;

import androidx.camera.video.internal.audio.AudioStream;

public final class AudioStreamUtils {

    public static void setMuted(AudioStream.AudioStreamCallback callback, boolean isMuted) {
    }
}
