/*
 * Decodes one camera frame and reports through the callback; timeSinceSpotStart is milliseconds
 * since spotting was enabled.
 */
package camera.scan;

import android.media.Image;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

public interface Decoder {

    void decode(@NonNull ImageProxy image,
                @NonNull Image mediaImage,
                long timeSinceSpotStart,
                @NonNull DecodeCallback callback);
}
