/*
 * Static helpers that read facts about media files. Duration, size, rotation, bitrate and frame
 * rate come from MediaMetadataRetriever, a frame rate can also come from the track formats, and a
 * media type code comes from a MIME string. The readers catch their own errors and return 0 or a
 * partly filled result instead of throwing.
 */
package app.media;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.files.IoUtils;

import app.dorrano.XiaomiOppoRules;

import media.track.TrackExtractor;

public final class MediaUtils {

    public static boolean isAudioFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The test is a case-insensitive substring match, so the extension may appear anywhere
            // after the first character. "clip.mp3" and "a.aac.mp4" both match, while ".mp3" alone
            // does not, because it sits at index 0.
            if (path.toLowerCase().lastIndexOf(".aac") > 0) {
                return true;
            }
            if (path.toLowerCase().lastIndexOf(".mp3") > 0) {
                return true;
            }
        }
        return false;
    }

    public static int getDuration(String path) {
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing duration makes parseInt throw; that is caught, so any failure returns 0.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(retriever);
        }

        return duration;

    }

    /**
     * Width and height are in display orientation, bitrate is divided by 1024, and any field that
     * was not read stays 0.
     */
    public static class MediaInfo {
        public int durationMs;
        public int width;
        public int height;
        public int bitrate;
        public int frameRate;
        public int rotation;
    }

    public static MediaInfo readMediaInfo(String path) {
        final MediaInfo mediaInfo = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            mediaInfo.durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int rotation = 0;
            try {
                // A missing or malformed rotation falls back to 0 without stopping the rest of the
                // read.
                rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (Exception ignored) {
            }
            mediaInfo.rotation = rotation;

            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Width and height are swapped for portrait rotations: a 1920x1080 stream with
            // rotation 90 gives width 1080 and height 1920.
            if (rotation == 90 || rotation == 270) {
                mediaInfo.width = Integer.valueOf(height);
                mediaInfo.height = Integer.valueOf(width);
            } else {
                mediaInfo.width = Integer.valueOf(width);
                mediaInfo.height = Integer.valueOf(height);
            }
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // Fields are filled in order, so an exception here leaves bitrate and frame rate at 0
            // while earlier fields keep their values. For example, a bitrate of 2048000 becomes
            // 2000.
            mediaInfo.bitrate = Integer.valueOf(bitrate) / 1024;
            mediaInfo.frameRate = getFrameRate(retriever, mediaInfo.durationMs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(retriever);
        }
        return mediaInfo;
    }

    public static int getFrameRate(MediaMetadataRetriever retriever, long duration) {
        try {
            String rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            if (!TextUtils.isEmpty(rate)) {
                int frameCount = Integer.valueOf(rate);
                if (frameCount > 0 && duration > 0) {
                    // Both steps use integer division: 10000 ms over 300 frames gives 33 ms per
                    // frame, and 1000/33 = 30. When frames outnumber milliseconds the frame time
                    // is 0, the division throws, and the catch returns 0.
                    long oneFrameTime = duration / frameCount; // ms
                    return (int) (1000 / oneFrameTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getVideoFrameRate(String videoPath) {
        TrackExtractor extractor = null;
        try {
            extractor = new TrackExtractor(XiaomiOppoRules.matchesAnyRule());
            extractor.setDataSource2(videoPath);
            int numTracks = extractor.getTrackCount();
            // Returns the frame rate of the first video track that declares one. Tracks with a
            // null format are skipped, and if no track matches the result is 0.
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format == null) {
                    continue;
                }
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (extractor != null) {
                // The extractor is released in the finally block whether or not a frame rate was
                // found.
                extractor.release();
            }
        }
        return 0;
    }

    /**
     * Listed audio MIME types map to 4, listed video types to 2, and anything else to 1. Matching
     * is exact and case-sensitive, and a null argument throws NullPointerException from the string
     * switch.
     */
    public static int getMediaType(String videoMIMEType) {
        switch (videoMIMEType) {
            case "audio/mp4":
            case "audio/mpeg":
            case "audio/amr":
            case "audio/lamr":
            case "audio/aac":
            case "audio/wav":
            case "audio/x-wav":
            case "audio/quicktime":
            case "audio/3gpp":
            case "audio/x-ms-wma":
                return 4;
            case "video/mp4":
            case "video/x-matroska":
            case "video/webm":
            case "video/quicktime":
            case "video/3gp":
            case "video/3gpp":
            case "video/3gpp2":
            case "video/avi":
            case "video/x-msvideo":
            case "video/m4v":
            case "video/x-flv":
            case "video/f4v":
            case "video/mp2ts":
            case "video/mpeg":
                return 2;
            default:
                return 1;
        }
    }
}
