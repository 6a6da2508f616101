package com.dalveren.sz.sysalia.data;

import java.util.ArrayList;

/**
 * The compress settings read from the SDK's compress-config asset (Gson): per platform, the longest side
 * of pictures and videos, the picture quality by file size and the video bit rate by resolution.
 */
public class SSZMediaCompressParam {

    private Platform android;

    public Platform getAndroid() {
        return android;
    }

    public static class Platform {
        private int maxPictureLength;
        private int maxVideoLength;
        private ArrayList<CompressItem> picturelist = new ArrayList<>();
        private ArrayList<VideoCompressItem> videoList = new ArrayList<>();

        public int getMaxPictureLength() {
            return maxPictureLength;
        }

        public int getMaxVideoLength() {
            return maxVideoLength;
        }

        public ArrayList<CompressItem> getPicturelist() {
            return picturelist;
        }

        public ArrayList<VideoCompressItem> getVideoList() {
            return videoList;
        }
    }

    /** The JPEG quality for pictures of at least sizeInKB. */
    public static class CompressItem implements Cloneable {
        private int sizeInKB;
        private int compressQuality;

        public int getSizeInKB() {
            return sizeInKB;
        }

        public int getCompressQuality() {
            return compressQuality;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /** The bit rate for videos of a resolution (the shorter side). */
    public static class VideoCompressItem {
        private int resolution;
        private int bitrate;

        public int getResolution() {
            return resolution;
        }

        public int getBitrate() {
            return bitrate;
        }
    }
}
