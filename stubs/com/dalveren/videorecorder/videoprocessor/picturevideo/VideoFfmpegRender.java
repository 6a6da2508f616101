package com.dalveren.videorecorder.videoprocessor.picturevideo;

import effect.BaseFilter;
import renderable.Texture;

/**
 * Stand-in for the SDK's FFmpeg video texture (a video decoded by FFmpeg into a GL texture through
 * its filter): ffmpegsz is not rebuilt, so it never sets up (initSurface answers false); the render
 * factory only asks for it when FfmpegLibrary is available, which it never is.
 */
public class VideoFfmpegRender implements Texture {
    public final BaseFilter videoFilter;
    public final String videoPath;
    public final long durationMs;
    public final long maxTimeMs;
    public final boolean muted;

    private VideoFfmpegRender(Builder builder) {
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

        public VideoFfmpegRender build() {
            return new VideoFfmpegRender(this);
        }
    }
}
