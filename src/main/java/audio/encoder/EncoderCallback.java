package audio.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Audio encoder callback.
 */

public interface EncoderCallback {
    /**
     * Delivers encoded data.
     *
     * @param data    The data.
     * @param bufInfo The buffer info.
     */
    void onEncodedData(ByteBuffer data, MediaCodec.BufferInfo bufInfo);

    // ret is 0 on success and -1 on failure
    void onConfigResult(int ret, boolean useFFMpegAudioDecoder);
}
