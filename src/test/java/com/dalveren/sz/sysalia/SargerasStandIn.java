package com.dalveren.sz.sysalia;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dalveren.sz.solnerix.SolneRixAudioParameter;
import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixExporter;
import com.dalveren.sz.solnerix.SolneRixMediaStream;
import com.dalveren.sz.solnerix.SolneRixPlayer;
import com.dalveren.sz.solnerix.SolneRixTextParameter;
import com.dalveren.sz.solnerix.SolneRixTimeRange;
import com.dalveren.sz.solnerix.SolneRixTimeline;
import com.dalveren.sz.solnerix.SolneRixTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import app.nativelib.NativeLibraryLoader;
import app.nativelib.NativeLoadLock;

/**
 * Test stand-in for the media engine's native player, timeline and clips (libSargeras is built for devices only):
 * the library counts as loaded, a clip keeps what is set on it and reads its file's length and size from the
 * platform's retriever, a timeline keeps its clips and lasts until its last clip ends, and a player plays its
 * timeline on the clock: its position moves while it plays, stops on pause, jumps on seek, and it reports ready,
 * play, pause and end as the engine's events. Registered for every test in robolectric.properties, with the
 * engine's packages (com.dalveren.sz.solnerix, com.dalveren.sz.sargeras, preview) instrumented, so that their other
 * native calls (sessions, GL, logs, thumbnails) do nothing.
 * A clip's id is its own, and a timeline's clone holds copies of its clips, each with its own id.
 * An export makes no video: once started, the exporter reports the engine's error (event 205), so the export ends.
 */
public class SargerasStandIn {
    @Implements(SolneRixExporter.class)
    public static class Exporter {
        @RealObject
        private SolneRixExporter exporter;

        @Implementation
        protected void startNative(long nativeExporter) {
            exporter.notifyToSolneRixExporter(205, -1, "the engine's exporter is not loaded", 0, null);
        }
    }

    @Implements(NativeLibraryLoader.class)
    public static class Library {
        @Implementation
        protected static boolean loadNativeLibraryOnce(NativeLoadLock lock, String name) {
            return true;
        }
    }

    @Implements(SolneRixClip.class)
    public static class Clip {
        private static long next = 1;
        private String path, tag;
        private int type = -1, zOrder, renderMode;
        private boolean hidden;
        private SolneRixTimeRange displayRange = new SolneRixTimeRange(), clipRange = new SolneRixTimeRange();
        private SolneRixTransform transform;
        private SolneRixTextParameter textParameter;
        private SolneRixAudioParameter audioParameter = new SolneRixAudioParameter();
        private final SolneRixMediaStream stream = new SolneRixMediaStream();

        @Implementation
        protected long createNativeClip(String path) {
            this.path = path;
            return next++;
        }

        /** The engine's id of a clip: its own handle, so no two clips share one. */
        @Implementation protected long getNativeId(long clip) { return clip; }
        @Implementation protected int getNativeType(long clip) { return type; }
        @Implementation protected void setNativeType(long clip, int type) { this.type = type; }
        @Implementation protected String getNativePath(long clip) { return path; }
        @Implementation protected void setNativePath(long clip, String path) { this.path = path; }
        @Implementation protected String getNativeTag(long clip) { return tag; }
        @Implementation protected void setNativeTag(long clip, String tag) { this.tag = tag; }
        @Implementation protected SolneRixTimeRange getNativeDisplayRange(long clip) { return displayRange; }
        @Implementation protected void setNativeDisplayRange(long clip, SolneRixTimeRange range) { displayRange = range; }
        @Implementation protected SolneRixTimeRange getNativeClipRange(long clip) { return clipRange; }
        @Implementation protected void setNativeClipRange(long clip, SolneRixTimeRange range) { clipRange = range; }
        @Implementation protected SolneRixTransform getNativeTransform(long clip) { return transform; }
        @Implementation protected void setNativeTransform(long clip, SolneRixTransform transform) { this.transform = transform; }
        @Implementation protected SolneRixTextParameter getNativeTextParameter(long clip) { return textParameter; }
        @Implementation protected void setNativeTextParameter(long clip, SolneRixTextParameter text) { textParameter = text; }
        @Implementation protected SolneRixAudioParameter getNativeAudioParameter(long clip) { return audioParameter; }
        @Implementation protected void setNativeAudioParameter(long clip, SolneRixAudioParameter audio) { audioParameter = audio; }
        @Implementation protected boolean getNativeHidden(long clip) { return hidden; }
        @Implementation protected void setNativeHidden(long clip, boolean hidden) { this.hidden = hidden; }
        @Implementation protected int getNativeZOrder(long clip) { return zOrder; }
        @Implementation protected void setNativeZOrder(long clip, int zOrder) { this.zOrder = zOrder; }
        @Implementation protected int getNativeRenderMode(long clip) { return renderMode; }
        @Implementation protected void setNativeRenderMode(long clip, int mode) { renderMode = mode; }
        @Implementation protected SolneRixMediaStream getNativeMediaStream(long clip) { return stream; }

        /** A new clip (with its own id) of [clip]'s file, with what is set on [clip], as the engine's timeline clone makes. */
        static SolneRixClip copy(SolneRixClip clip) {
            Clip from = Shadow.extract(clip);
            SolneRixClip copy = new SolneRixClip(from.path, from.type);
            Clip to = Shadow.extract(copy);
            to.tag = from.tag;
            to.zOrder = from.zOrder;
            to.renderMode = from.renderMode;
            to.hidden = from.hidden;
            to.displayRange = new SolneRixTimeRange(from.displayRange.start, from.displayRange.duration);
            to.clipRange = new SolneRixTimeRange(from.clipRange.start, from.clipRange.duration);
            to.transform = from.transform;
            to.textParameter = from.textParameter;
            to.audioParameter = from.audioParameter;
            return copy;
        }

        /** What the platform's retriever finds in the file: its length (seconds) and picture size. */
        @Implementation
        protected void openNativeMediaStream(long clip) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                stream.videoDuration = ms == null ? 0 : Long.parseLong(ms) / 1000.0;
                stream.width = width == null ? 0 : Integer.parseInt(width);
                stream.height = height == null ? 0 : Integer.parseInt(height);
            } catch (RuntimeException unreadable) {
                // A file the engine can't open has an empty stream.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Implements(SolneRixTimeline.class)
    public static class Timeline {
        private static final Map<Long, List<SolneRixClip>> timelines = new ConcurrentHashMap<>();
        private static long next = 1;

        private static synchronized long create(List<SolneRixClip> clips) {
            timelines.put(next, new CopyOnWriteArrayList<>(clips));
            return next++;
        }

        private static List<SolneRixClip> clips(long timeline) {
            return timelines.get(timeline);
        }

        @Implementation protected long createNativeTimeline() { return create(new ArrayList<>()); }
        @Implementation
        protected long cloneNativeTimeline(long t) {
            List<SolneRixClip> copies = new ArrayList<>();
            for (SolneRixClip clip : clips(t)) copies.add(Clip.copy(clip));
            return create(copies);
        }
        @Implementation protected void deleteNativeTimeline(long t) { timelines.remove(t); }
        @Implementation protected void addNativeClip(long t, SolneRixClip clip) { clips(t).add(clip); }
        @Implementation protected void addNativeClips(long t, ArrayList<SolneRixClip> list) { clips(t).addAll(list); }
        @Implementation protected void removeNativeClip(long t, SolneRixClip clip) { clips(t).remove(clip); }
        @Implementation protected void removeNativeClips(long t, ArrayList<SolneRixClip> list) { clips(t).removeAll(list); }
        @Implementation protected ArrayList<SolneRixClip> getAllClipsNative(long t) { return new ArrayList<>(clips(t)); }

        @Implementation
        protected SolneRixClip findNativeClipById(long t, long id) {
            for (SolneRixClip clip : clips(t)) if (clip.getNativeClip() == id) return clip;
            return null;
        }

        @Implementation
        protected SolneRixClip findNativeClipByTag(long t, String tag) {
            for (SolneRixClip clip : clips(t)) if (tag.equals(clip.getTag())) return clip;
            return null;
        }

        @Implementation
        protected ArrayList<SolneRixClip> getClipsByTypeNative(long t, int type, boolean descending) {
            ArrayList<SolneRixClip> found = new ArrayList<>();
            for (SolneRixClip clip : clips(t)) if (clip.getType() == type) found.add(clip);
            return found;
        }

        @Implementation
        protected ArrayList<SolneRixClip> getClipsAtTimestampNative(long t, double time, int type) {
            ArrayList<SolneRixClip> found = new ArrayList<>();
            for (SolneRixClip clip : getClipsByTypeNative(t, type, true)) {
                SolneRixTimeRange range = clip.getDisplayRange();
                if (range.start <= time && time < range.start + range.duration) found.add(clip);
            }
            return found;
        }

        /** The timeline lasts until its last clip ends. */
        @Implementation
        protected double nativeDuration(long t) {
            double end = 0;
            for (SolneRixClip clip : clips(t)) {
                SolneRixTimeRange range = clip.getDisplayRange();
                end = Math.max(end, range.start + range.duration);
            }
            return end;
        }
    }

    /** Statuses as the engine reports them: 1004 ready, 1005 playing, 1006 paused, 1007 at the end. */
    @Implements(SolneRixPlayer.class)
    public static class Player {
        @RealObject
        SolneRixPlayer real;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable end = this::reachEnd;
        private SolneRixTimeline timeline;
        private double at;
        /** The clock's time when playing began at [at], -1 while not playing. */
        private long since = -1;
        private int status = 1001;
        private boolean loop;

        private double duration() {
            return timeline == null ? 0 : timeline.duration();
        }

        private double position() {
            return since < 0 ? at : Math.min(duration(), at + (SystemClock.uptimeMillis() - since) / 1000.0);
        }

        /** The engine's event, as its callback hands it to the Java player. */
        private void event(int type) {
            real.notifyEventToSSPEPlayerEvent(type, 0, "", (float) position());
        }

        private void schedule() {
            main.removeCallbacks(end);
            if (since >= 0) main.postDelayed(end, Math.round(Math.max(0, duration() - position()) * 1000));
        }

        private void hold() {
            at = position();
            since = -1;
            main.removeCallbacks(end);
        }

        private void reachEnd() {
            if (loop) {
                at = 0;
                since = SystemClock.uptimeMillis();
                schedule();
                return;
            }
            hold();
            status = 1007;
            event(106);
        }

        @Implementation protected long createNativePlayer(long session) { return 1; }
        @Implementation protected double getCurrentTimeNative(long player) { return position(); }
        @Implementation protected double getDurationNative(long player) { return duration(); }
        @Implementation protected int getCurrentStatusNative(long player) { return status; }
        @Implementation protected void setLoopNative(long player, int loop) { this.loop = loop != 0; }

        /** The first timeline is loaded (101) and ready to play (104). */
        @Implementation
        protected void updateTimelineNative(long player, SolneRixTimeline timeline) {
            boolean first = this.timeline == null;
            this.timeline = timeline;
            if (first) {
                status = 1004;
                event(101);
                event(104);
            }
            schedule();
        }

        @Implementation
        protected void playNative(long player) {
            if (since < 0) since = SystemClock.uptimeMillis();
            status = 1005;
            schedule();
            event(102);
        }

        @Implementation
        protected void pauseNative(long player) {
            hold();
            status = 1006;
            event(102);
        }

        @Implementation
        protected void stopNative(long player) {
            hold();
            status = 1006;
        }

        @Implementation
        protected void deleteNativePlayer(long player) {
            hold();
        }

        @Implementation
        protected void seekNative(long player, float time) {
            seekAndIsAccurateNative(player, time, true);
        }

        /** Ready again at the new position (104). */
        @Implementation
        protected void seekAndIsAccurateNative(long player, float time, boolean isAccurate) {
            at = Math.max(0, Math.min(time, duration()));
            if (since >= 0) since = SystemClock.uptimeMillis();
            schedule();
            event(104);
        }
    }
}
