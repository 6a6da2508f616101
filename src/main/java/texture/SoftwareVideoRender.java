package texture;

import effect.BaseFilter;
import renderable.Texture;

/**
 * Stand-in for the media engine's software video texture (a video decoded frame by frame into a GL
 * texture through its filter): not rebuilt, so it never sets up (initSurface answers false) and the
 * render factory hands back null.
 */
public class SoftwareVideoRender implements Texture {
    public final BaseFilter videoFilter;
    public final String videoPath;
    public final long durationMs;
    public final long maxTimeMs;
    public final boolean muted;

    private SoftwareVideoRender(Builder builder) {
        this.videoFilter = builder.videoFilter;
        this.videoPath = builder.videoPath;
        this.durationMs = builder.durationMs;
        this.maxTimeMs = builder.maxTimeMs;
        this.muted = builder.muted;
    }

    @Override
    public int render(long timeUs) {
        return -1;
    }

    @Override
    public void release() {
        if (videoFilter != null) {
            videoFilter.release();
        }
    }

    public static class Builder {
        private BaseFilter videoFilter;
        private String videoPath;
        private long durationMs;
        private long maxTimeMs;
        private boolean muted;

        public Builder setVideoFilter(BaseFilter videoFilter) {
            this.videoFilter = videoFilter;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setDurationMs(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public Builder setMaxTimeMs(long maxTimeMs) {
            this.maxTimeMs = maxTimeMs;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public SoftwareVideoRender build() {
            return new SoftwareVideoRender(this);
        }
    }
}
