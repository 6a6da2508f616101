package app.media.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ids3.MediaPathUtil;
import app.magic3.MediaMagicBehavior;

/**
 * Stand-in for the media SDK's native camera recorder behind MagicEditorApi (the engine the capture
 * page's tool panel drives through ToolDelegate; the native engine is not rebuilt). It opens no
 * camera and encodes nothing: a segment is the time between startRecord and stopRecord on the
 * system clock, kept with the speed and the magic set when it started; writeClip hands the
 * segments back as one mp4 of their length (blank frames), and takePicture a plain frame. Without
 * frames, the beauty, filter, timer, sound and quality settings change nothing. The page's own
 * actions (next, album, music page, panels, toasts) are left to the page that drives it.
 */
public abstract class CameraRecordEngine implements MagicEditorApi {

    /** The clip's frame time (ms): 25 frames a second. */
    private static final int FRAME_MS = 40;

    /** One recorded segment: its length (ms), and the speed and magic it was recorded with. */
    public static final class Segment {
        public final long durationMs;
        public final float speed;
        public final SSZMediaMagicEffectEntity magic;

        Segment(long durationMs, float speed, SSZMediaMagicEffectEntity magic) {
            this.durationMs = durationMs;
            this.speed = speed;
            this.magic = magic;
        }
    }

    private final String jobId;
    private final List<Segment> segments = new ArrayList<>();
    private String mediaType = "photo";
    private long recordStart = -1;
    private float speed = 1.0f;
    private SSZMediaMagicEffectEntity magic;
    private boolean released;
    private boolean flashOn;
    private boolean frontCamera;
    private int trimIndex;
    private int layout;

    public CameraRecordEngine(String jobId) {
        this.jobId = jobId;
    }

    /** Starts a segment; false while one is recording or after release. */
    public boolean startRecord() {
        if (recordStart >= 0 || released) {
            return false;
        }
        recordStart = SystemClock.elapsedRealtime();
        return true;
    }

    /** Ends the segment being recorded and keeps it; null when none is recording. */
    public Segment stopRecord() {
        if (recordStart < 0) {
            return null;
        }
        Segment segment = new Segment(SystemClock.elapsedRealtime() - recordStart, speed, magic);
        segments.add(segment);
        recordStart = -1;
        return segment;
    }

    public List<Segment> getSegments() {
        return Collections.unmodifiableList(segments);
    }

    /** Stops recording and drops the recorded segments. */
    public void clearSegments() {
        recordStart = -1;
        segments.clear();
    }

    /**
     * Writes the kept segments as one clip in the job's folder: an mp4 whose video track lasts
     * the recorded time, in blank frames.
     */
    public File writeClip(Context context) throws IOException {
        File clip = new File(MediaPathUtil.getJobDirPath(context, jobId), "record-" + System.currentTimeMillis() + ".mp4");
        Movie movie = new Movie();
        movie.addTrack(new BlankFrames(getDuration()));
        try (FileOutputStream out = new FileOutputStream(clip)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        return clip;
    }

    /** The camera's picture: a plain frame of the given size. */
    public Bitmap takePicture(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** A video track of empty samples, one a frame, lasting durationMs. */
    private static final class BlankFrames extends AbstractTrack {
        private final List<Sample> samples = new ArrayList<>();
        private final long[] durations;
        private final TrackMetaData metaData = new TrackMetaData();

        BlankFrames(long durationMs) {
            super("camera");
            durations = new long[(int) ((durationMs + FRAME_MS - 1) / FRAME_MS)];
            for (int i = 0; i < durations.length; i++) {
                durations[i] = Math.min(FRAME_MS, durationMs - (long) i * FRAME_MS);
                samples.add(new SampleImpl(ByteBuffer.allocate(0)));
            }
            metaData.setTimescale(1000);
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            SampleDescriptionBox box = new SampleDescriptionBox();
            box.addBox(new VisualSampleEntry(VisualSampleEntry.TYPE3));
            return box;
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String getJobId() {
        return jobId;
    }

    @Override
    public void release() {
        stopRecord();
        released = true;
    }

    @Override
    public boolean setLooping(boolean loop) {
        return true;
    }

    /** The recorded time (ms): the kept segments and the one recording. */
    @Override
    public int getDuration() {
        long total = recordStart >= 0 ? SystemClock.elapsedRealtime() - recordStart : 0;
        for (Segment segment : segments) {
            total += segment.durationMs;
        }
        return (int) total;
    }

    @Override
    public boolean isReady() {
        return !released;
    }

    /** The effect engine's state: 0, ready (3 would block the magic tool). */
    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return getDuration();
    }

    @Override
    public void reset3() {
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public boolean isPlaying() {
        return isRecording();
    }

    @Override
    public boolean isRecording() {
        return recordStart >= 0;
    }

    @Override
    public void finish() {
        stopRecord();
    }

    @Override
    public void stopPreview() {
        stopRecord();
    }

    @Override
    public boolean applyMagic(MediaMagicBehavior behavior) {
        magic = behavior != null ? behavior.getEffectEntity() : null;
        return true;
    }

    @Override
    public boolean removeMagicEffect(SSZMediaMagicEffectEntity entity) {
        if (!isMagicEffectApplied(entity)) {
            return false;
        }
        magic = null;
        return true;
    }

    @Override
    public boolean isMagicEffectApplied(SSZMediaMagicEffectEntity entity) {
        return magic != null && magic.equals(entity);
    }

    @Override
    public void clearEffects() {
        magic = null;
    }

    @Override
    public int getTrimIndex() {
        return trimIndex;
    }

    @Override
    public void setTrimIndex(int trimIndex) {
        this.trimIndex = trimIndex;
    }

    @Override
    public boolean setStabilization(boolean enabled) {
        return true;
    }

    @Override
    public void setFilterIndex(int index) {
    }

    @Override
    public boolean setMuted(boolean muted) {
        return true;
    }

    /** No magic overrides a beauty item here. */
    @Override
    public HashMap<Integer, Float> getBeautyOverlayMap() {
        return new HashMap<>();
    }

    @Override
    public void applyBeautyValue(int trackId, float volume) {
    }

    @Override
    public void setMusicPath(String path) {
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void setQuality(int quality) {
    }

    @Override
    public void updatePauseState(int width, boolean keepHighQuality, boolean convertMuxer, boolean disableHardwarePermission) {
    }

    @Override
    public String getMediaType() {
        return mediaType;
    }

    @Override
    public boolean setFlashlightOn(boolean on) {
        flashOn = on;
        return true;
    }

    @Override
    public int getFlashOption() {
        return flashOn ? 1 : 0;
    }

    /** The front camera has no flash. */
    @Override
    public boolean isFlashDisabled() {
        return frontCamera;
    }

    @Override
    public boolean isUnsupported() {
        return false;
    }

    @Override
    public boolean isBusy() {
        return isRecording();
    }

    @Override
    public void switchCamera() {
        frontCamera = !frontCamera;
        if (frontCamera) {
            flashOn = false;
        }
    }

    @Override
    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public void refreshBeauty() {
    }

    @Override
    public int getFirstAppLevel() {
        return 0;
    }

    @Override
    public int getTabCount() {
        return 0;
    }

    @Override
    public int getSelectedCount() {
        return 0;
    }

    /** The index of the segment to be recorded next. */
    @Override
    public int getIndex() {
        return segments.size();
    }

    @Override
    public int getCurrentMode() {
        return layout;
    }

    @Override
    public void onMagicInfoAction(String actionType) {
    }

    @Override
    public void onDuetLayoutSelected(int layout) {
        this.layout = layout;
    }

    @Override
    public void confirmDuetLayout(int layout) {
        this.layout = layout;
    }

    /** True holds the magic panel's choice back (the panel selects on false): none while a segment records. */
    @Override
    public boolean canSelectMagic(SSZMediaMagicEffectEntity entity) {
        return isRecording();
    }

    @Override
    public void applyMagicWithMusic(SSZMediaMagicEffectEntity entity) {
        magic = entity;
    }

    @Override
    public String getPageTag() {
        return "video_create_page";
    }

    /** A tool a magic disables goes back to its default: the speed to 1. */
    @Override
    public void resetTool(int toolType) {
        if (toolType == 5) {
            speed = 1.0f;
        }
    }
}
