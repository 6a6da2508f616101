package app.capture.marker;

import androidx.annotation.NonNull;

import app.media2.MediaItem;
import provider.EffectsCallback;

/**
 * Receives one media item per call; item must not be null.
 */
public interface MediaItemListener {
    void onItem(String requestUUID, int index, @NonNull MediaItem item);

    /** As the job's effects provider: the transition effects after lastEffectId, of the page's type. */
    void fetchTransitionEffects(String lastEffectId, int type, @NonNull EffectsCallback callback);
}
