package app.capture.marker;

import androidx.annotation.NonNull;

/**
 * Receives one media item per call; item must not be null.
 */
public interface MediaItemListener {
    void onItem(String requestUUID, int index, @NonNull MediaItem item);
}
