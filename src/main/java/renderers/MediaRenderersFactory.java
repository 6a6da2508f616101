package renderers;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.drm.DrmSessionManager;

/**
 * The audio player's renderers: ExoPlayer's defaults (the SDK's FFmpeg renderers are not rebuilt,
 * so the platform decoders are used, with fallback to the next decoder when one fails to start).
 * The player config's preload and tracing switches are kept for the renderers that read them.
 */
public class MediaRenderersFactory extends DefaultRenderersFactory {
    @Nullable
    public final DrmSessionManager drmSessionManager;
    public final boolean preloadEnabled;
    public final boolean tracingEnabled;

    public MediaRenderersFactory(Context context, @Nullable DrmSessionManager drmSessionManager,
                                 boolean preloadEnabled, boolean tracingEnabled) {
        super(context);
        this.drmSessionManager = drmSessionManager;
        this.preloadEnabled = preloadEnabled;
        this.tracingEnabled = tracingEnabled;
        setEnableDecoderFallback(true);
    }
}
