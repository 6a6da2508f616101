/*
 * Manages one clip's decoder. open reads the clip's size, rotation and duration, creates an output
 * texture and a FallbackFrameDecoder, and with config.useDecoderThread wraps it in a
 * DecoderHandler on a new HandlerThread. decodeFrame and seek forward to that decoder only while
 * it is set up, and release tears down the texture and decoder so a later open starts again.
 * applyConfig rewrites the shared config's source window or timeline placement in place.
 */
package app.media.decoder;

import android.media.MediaMetadataRetriever;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.files.IoUtils;
import gl.render.GlRenderer;
import gl.render.GlTexture;
import ui.utils.GlUtils;
import mediaconfig.DecoderConfig;
import engine.ConfigUpdate;
import effect.FrameDecoder;

public class VideoDecoderController {

    public final DecoderConfig config;
    public FrameDecoder decoder;
    public int width;
    public int height;
    public int rotation;
    public GlTexture output;
    public boolean initialized = false;
    public GlRenderer source;
    public boolean metadataLoaded = false;

    public VideoDecoderController(DecoderConfig config) {
        this.config = config;
    }

    /**
     * The renderer is marked busy before the call because, with the thread wrapper, decode only
     * posts a message and returns at once.
     */
    public void decodeFrame(long timeMs) {
        if (decoder != null) {
            source.acquireBusy();
            decoder.decode(timeMs);
        }
    }

    public boolean open(GlRenderer source) {
        // Setup runs once; later calls return the stored result until release clears initialized.
        if (!initialized) {
            this.source = source;
            initialized = readMetadata(source);
            if (initialized) {
                // The texture takes the width, height and rotation that readMetadata just stored,
                // so it must come after a successful read.
                output = new GlTexture(GlUtils.createTexture(), 2);
                output.setDimensions(width, height, rotation);
                FallbackFrameDecoder frameDecoder = new FallbackFrameDecoder(source, config, output);
                if (config.useDecoderThread) {
                    HandlerThread thread = new HandlerThread("SSZVideoDecoderThread");
                    thread.start();
                    decoder = new DecoderHandler(thread.getLooper(), frameDecoder);
                } else {
                    decoder = frameDecoder;
                }
                // On a failed init, release drops the texture and decoder and clears initialized,
                // so open returns false.
                if (!decoder.init()) {
                    release();
                }
            }
        }
        return initialized;
    }

    public boolean readMetadata(GlRenderer source) {
        // Only a successful read is cached; a failure leaves metadataLoaded false, so the next
        // open reads again.
        if (metadataLoaded) return true;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(config.path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long videoDuration = Long.parseLong(duration);
            // The duration comes in milliseconds and is scaled to microseconds; e.g. 10000 ms
            // becomes 10_000_000.
            videoDuration *= 1000L;
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            if (!TextUtils.isEmpty(hasVideo) && hasVideo.equals("yes")) {
                long area = config.endUs - config.startUs;
                config.durationUs = videoDuration;
                // The window end is clamped to the video end; e.g. a 0–12 s window on a 10 s video
                // gets endUs 10 s.
                if (area > videoDuration || config.endUs > videoDuration) {
                    config.endUs = videoDuration;
                }
                String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (widthStr != null && heightStr != null) {
                    width = Integer.valueOf(widthStr);
                    height = Integer.valueOf(heightStr);
                    if (rotation != null) {
                        int rot = Integer.valueOf(rotation);
                        this.rotation = rot;
                        // A 90 or 270 degree rotation swaps the sides, so a 1920x1080 stream
                        // rotated 90 gives 1080x1920.
                        if (rot == 90 || rot == 270) {
                            int temp = width;
                            width = height;
                            height = temp;
                        }
                    }
                    // Reached only when width and height are both present; a missing has-video
                    // flag or size falls through to false.
                    return metadataLoaded = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(retriever);
        }
        return false;
    }

    public void release() {
        if (initialized) {
            if (output != null) {
                output.deleteTexture();
            }
            if (decoder != null) {
                // releaseOutput runs before release; with the thread wrapper the first runs at
                // once while the second is queued.
                decoder.releaseOutput();
                decoder.release();
                decoder = null;
            }
            initialized = false;
        }
    }

    public void seek(long target) {
        if (initialized && decoder != null) {
            decoder.seek(target);
        }
    }

    public void applyConfig(ConfigUpdate update) {
        // Type 1 moves the clip's source window; type 2 moves its place on the timeline and takes
        // update.index as the input transform.
        if (update.type == 1) {
            config.startUs = update.startTime;
            config.endUs = update.endTime;
        } else if (update.type == 2) {
            config.timelineStartUs = update.startTime;
            config.timelineEndUs = update.endTime;
            config.inputTransform = update.index;
        }
    }
}
