package com.dalveren.sz.sysalia.cover;

import androidx.annotation.Keep;

import app.cover.FrameListener;

@Keep
public class SSZMECustomVideoCoverConfig {
    private final String videoPath;
    private final long currentTimeMillis;
    private final String jobId;
    private final String compressedCoverLocalPath;
    private final FrameListener callback;

    /**
     * Every field is read here and is final, so the getters always return the values read at
     * construction.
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

    public static final class ConfigReader {

        public static String readVideoPath(ConfigReader config) {
            throw null;
        }

        public static long readCurrentTimeMillis(ConfigReader config) {
            throw null;
        }

        public static String readJobId(ConfigReader config) {
            throw null;
        }

        public static String readCompressedCoverLocalPath(ConfigReader config) {
            throw null;
        }

        public static FrameListener readCallback(ConfigReader config) {
            throw null;
        }
    }
}
