/*
 * Carries the inputs for picking a custom video cover: video path, start time, job id,
 * compressed-cover output path and the FrameListener callback. Instances are built only through
 * the nested ConfigReader, whose setters chain and whose build() hands the reader to the private
 * constructor. The constructor copies the five values once through the reader's static read
 * methods. After that the config has getters only, and later changes to the reader do not reach
 * configs that were already built.
 */
package com.dalveren.sz.sysalia.cover;

import androidx.annotation.Keep;

import app.cover.FrameListener;

@Keep
public class SSZMECustomVideoCoverConfig {
    private final String videoPath;
    /**
     * Holds 0 when the reader's setCurrentTimeMillis was never called.
     */
    private final long currentTimeMillis;
    private final String jobId;
    private final String compressedCoverLocalPath;
    private final FrameListener callback;

    /**
     * Snapshot of the reader at build time; the fields are final, so the config cannot change
     * afterwards.
     */
    private SSZMECustomVideoCoverConfig(ConfigReader builder) {
        videoPath = ConfigReader.readVideoPath(builder);
        currentTimeMillis = ConfigReader.readCurrentTimeMillis(builder);
        jobId = ConfigReader.readJobId(builder);
        compressedCoverLocalPath = ConfigReader.readCompressedCoverLocalPath(builder);
        callback = ConfigReader.readCallback(builder);
    }

    public FrameListener getCallback() {
        return callback;
    }

    public String getCompressedCoverLocalPath() {
        return compressedCoverLocalPath;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public String getJobId() {
        return jobId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** The host's builder: the video, the frame time to start on, its job, where the chosen cover is compressed, and its callback. */
    public static final class ConfigReader {
        private String videoPath;
        private long currentTimeMillis;
        private String jobId;
        private String compressedCoverLocalPath;
        private FrameListener callback;

        public ConfigReader setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public ConfigReader setCurrentTimeMillis(long currentTimeMillis) {
            this.currentTimeMillis = currentTimeMillis;
            return this;
        }

        public ConfigReader setJobId(String jobId) {
            this.jobId = jobId;
            return this;
        }

        public ConfigReader setCompressedCoverLocalPath(String compressedCoverLocalPath) {
            this.compressedCoverLocalPath = compressedCoverLocalPath;
            return this;
        }

        public ConfigReader setCallback(FrameListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * May be called again after further setter calls, giving a separate config each time; the
         * String and FrameListener references are shared, not copied.
         */
        public SSZMECustomVideoCoverConfig build() {
            return new SSZMECustomVideoCoverConfig(this);
        }

        /**
         * Static accessors for the reader's private fields; each returns null, or 0 for the time,
         * if its setter was not called.
         */
        public static String readVideoPath(ConfigReader config) {
            return config.videoPath;
        }

        public static long readCurrentTimeMillis(ConfigReader config) {
            return config.currentTimeMillis;
        }

        public static String readJobId(ConfigReader config) {
            return config.jobId;
        }

        public static String readCompressedCoverLocalPath(ConfigReader config) {
            return config.compressedCoverLocalPath;
        }

        public static FrameListener readCallback(ConfigReader config) {
            return config.callback;
        }
    }
}
