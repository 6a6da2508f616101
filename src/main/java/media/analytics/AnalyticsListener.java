/*
 * Declares the callbacks an observer of player analytics can receive. Each is a default method
 * with an empty body, so an implementation overrides only what it needs, every other call does
 * nothing, and new methods do not break existing implementers. Every callback except onEvents
 * takes an EventTime, a snapshot of ten final fields compared by value. onEvents instead gets the
 * Player and an Events bundle mapping each raised event flag to its EventTime. Several callbacks
 * also exist in deprecated Legacy forms beside newer signatures.
 */
package media.analytics;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.text.Cue;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSession;

import java.io.IOException;
import java.util.List;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.common.base.Objects;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.FlagSet;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

public interface AnalyticsListener {

    /**
     * All ten fields are final and set once. equals and hashCode both cover all ten, so two
     * instances built from the same values are equal and work as map keys.
     */
    final class EventTime {

        /**
         * Millisecond values are stored as given; the constructor range-checks none of them.
         */
        public final long realtimeMs;

        /**
         * Compared through Guava's Objects.equal, which treats two nulls as equal and otherwise
         * calls Timeline.equals.
         */
        public final Timeline timeline;

        public final int windowIndex;

        /**
         * May be null. equals and hashCode pass it to Guava's Objects instead of calling its own
         * methods.
         */
        @Nullable public final MediaSource.MediaPeriodId mediaPeriodId;

        public final long positionMs;

        public final Timeline currentTimeline;

        public final int currentWindowIndex;

        /**
         * Nullable like mediaPeriodId; equality treats two nulls as equal.
         */
        @Nullable public final MediaSource.MediaPeriodId currentMediaPeriodId;

        public final long currentPositionMs;

        public final long totalBufferedDurationMs;

        /**
         * Assigns arguments as given with no null checks; the Timelines and period ids are kept by
         * reference.
         */
        public EventTime(
                long realtimeMs,
                Timeline timeline,
                int windowIndex,
                @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                long positionMs,
                Timeline currentTimeline,
                int currentWindowIndex,
                @Nullable MediaSource.MediaPeriodId currentMediaPeriodId,
                long currentPositionMs,
                long totalBufferedDurationMs) {
            this.realtimeMs = realtimeMs;
            this.timeline = timeline;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.positionMs = positionMs;
            this.currentTimeline = currentTimeline;
            this.currentWindowIndex = currentWindowIndex;
            this.currentMediaPeriodId = currentMediaPeriodId;
            this.currentPositionMs = currentPositionMs;
            this.totalBufferedDurationMs = totalBufferedDurationMs;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            // An identity shortcut that skips the field-by-field comparison.
            if (this == other) {
                return true;
            }
            // getClass rejects null and any other type; because EventTime is final, this matches
            // an instanceof test.
            if (other == null || getClass() != other.getClass()) {
                return false;
            }

            EventTime eventTime = (EventTime) other;
            // The six primitives are compared with == first. Example: two snapshots that differ
            // only in realtimeMs (100 against 101) return false at the first test, without
            // touching the Timelines.
            return realtimeMs == eventTime.realtimeMs
                    && windowIndex == eventTime.windowIndex
                    && positionMs == eventTime.positionMs
                    && currentWindowIndex == eventTime.currentWindowIndex
                    && currentPositionMs == eventTime.currentPositionMs
                    && totalBufferedDurationMs == eventTime.totalBufferedDurationMs
                    && Objects.equal(timeline, eventTime.timeline)
                    && Objects.equal(mediaPeriodId, eventTime.mediaPeriodId)
                    && Objects.equal(currentTimeline, eventTime.currentTimeline)
                    && Objects.equal(currentMediaPeriodId, eventTime.currentMediaPeriodId);
        }

        @Override
        public int hashCode() {
            // Guava's Objects.hashCode boxes each value and combines them in argument order the
            // way Arrays.hashCode does, with null fields contributing 0. It covers exactly the
            // fields equals compares.
            return Objects.hashCode(
                    realtimeMs,
                    timeline,
                    windowIndex,
                    mediaPeriodId,
                    positionMs,
                    currentTimeline,
                    currentWindowIndex,
                    currentMediaPeriodId,
                    currentPositionMs,
                    totalBufferedDurationMs);
        }
    }

    /**
     * Pairs the raised event flags with their times.
     */
    final class Events {

        public final FlagSet eventFlags;
        public final SparseArray<EventTime> eventTimes;

        /**
         * Creates the set of events, keeping the event time of every flag in {@code flags}.
         */
        public Events(FlagSet flags, SparseArray<EventTime> eventTimes) {
            // The FlagSet is kept by reference; only the times are rebuilt.
            this.eventFlags = flags;
            // Sized to the flag count; entries in the given array whose key is not a flag are
            // dropped.
            SparseArray<EventTime> eventTimesCopy = new SparseArray<>(flags.size());
            for (int i = 0; i < flags.size(); i++) {
                // get(i) yields the i-th event constant in the set, not a yes/no bit.
                int event = flags.get(i);
                // checkNotNull throws NullPointerException if a flagged event has no time, so
                // callers must supply one for every flag. Example: flags {1, 5} with times for 1,
                // 5 and 7 keep 1 and 5, but times for 1 only fail on 5. append falls back to a
                // sorted insert when keys do not ascend.
                eventTimesCopy.append(event, Assertions.checkNotNull(eventTimes.get(event)));
            }
            this.eventTimes = eventTimesCopy;
        }
    }

    /**
     * Like every method below, this has an empty default body, so an implementer that does not
     * override it ignores the event.
     */
    @Deprecated
    default void onLoadingChangedLegacy(EventTime eventTime, boolean isLoading) { }

    default void onSkipSilenceChanged(EventTime eventTime, boolean skipSilence) { }

    @Deprecated
    default void onSeekStartedLegacy(EventTime eventTime) { }

    default void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) { }

    default void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) { }

    default void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) { }

    default void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) { }

    default void onPositionDiscontinuity(EventTime eventTime,
                                         Player.PositionInfo oldPositionInfo, Player.PositionInfo newPositionInfo, int reason) { }

    default void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) { }

    default void onMetadata(EventTime eventTime, Metadata metadata) { }

    default void onPlaybackSuppressionChanged(
            EventTime eventTime, @Player.PlaybackSuppressionReason int suppressionReason) { }


    default void onPlaybackStateChanged(EventTime eventTime, int state) { }
    /**
     * Not deprecated, although onPlaybackStateChangedLegacy right after it has the same
     * parameters.
     */
    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
    }
    @Deprecated
    default void onPlaybackStateChangedLegacy(
            EventTime eventTime, boolean playWhenReady, int state) { }

    default void onRepeatModeChanged(EventTime eventTime, int repeatMode) { }

    default void onIsLoadingChanged(EventTime eventTime, boolean isLoading) { }
    default void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) { }

    default void onSeekProcessed(EventTime eventTime) { }

    /**
     * Takes a boolean here, unlike the int in AnalyticsDispatch.
     */
    default void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) { }

    default void onPlayerError(EventTime eventTime, PlaybackException error) { }

    default void onMediaItemTransition(EventTime eventTime, @Nullable MediaItem mediaItem,
                                       int reason) { }

    default void onTimelineChanged(EventTime eventTime) { }

    default void onTracksChanged(
            EventTime eventTime,
            TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections) { }

    @Deprecated
    default void onTracksChangedLegacy(
            EventTime eventTime) { }

    @Deprecated
    default void onVideoSizeChangedLegacy(EventTime eventTime, int width, int height,
                                          int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Deprecated
    default void onVideoInputFormatChangedLegacy(EventTime eventTime, Format format) { }

    @Deprecated
    default void onMediaItemTransitionLegacy(EventTime eventTime, int type, Format mediaFormat) {
    }

    @Deprecated
    default void onAudioInputFormatChangedLegacy(EventTime eventTime, Format format) { }


    default void onVolumeChanged(EventTime eventTime, float volume) { }

    default void onAudioUnderrun( EventTime eventTime,
                                  int bufferSize,
                                  long bufferSizeMs,
                                  long elapsedSinceLastFeedMs) { }

    default void onDrmSessionManagerError(EventTime eventTime, Exception error) { }

    default void onDrmSessionError(EventTime eventTime, Exception error) { }

    default void onAudioSinkError(EventTime eventTime, Exception audioSinkError) { }

    default void onPlayerErrorChanged(EventTime eventTime, Exception error) { }

    /**
     * rate is an int, so fractional rates cannot be expressed through this callback.
     */
    default void onPlaybackRateChanged(EventTime eventTime,int rate){};

    /**
     * The only callback without an EventTime; each entry in events.eventTimes belongs to one flag
     * in events.eventFlags.
     */
    default void onEvents(Player player, Events events) { }

    default void onCues(EventTime eventTime, List<Metadata> cues) { }

    default void onSurfaceSizeChanged(EventTime eventTime, int width, int height) { }

    default void onCueChanged(EventTime eventTime, Cue cue) { }

    default void onDroppedFrames(EventTime eventTime, long droppedFrames) { }

    /**
     * bytesTransferred is a long and count an int, in that order.
     */
    default void onDroppedFramesCount(EventTime eventTime, long bytesTransferred, int count) {
    }
    default void onBandwidthUpdated(EventTime eventTime, int bandwidth) {
    }
    @Deprecated
    default void onDecoderInitializedLegacy(
            EventTime eventTime, int trackType, String decoderName, long initializedTimestampMs) { }

    @Deprecated
    default void onDecoderCountersLegacy(EventTime eventTime, int trackType, DecoderCounters decoderCounters) { }

    default void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) { }

    @Deprecated
    default void onVideoDecoderInitializedLegacy(EventTime eventTime, String decoderName,
                                                 long initializedTimestampMs) { }

    /**
     * decoderName2 is a long, and the next parameter is also a long, so callers must keep their
     * order right because the compiler cannot tell them apart.
     */
    default void onVideoDecoderInitialized(
            EventTime eventTime,
            String decoderName,
            long decoderName2,
            long initializedTimestampMs) {
    }

    /**
     * The DrmSession parameter, named decoderInputBuffer, may be null; onAudioInputFormatChanged
     * has the same shape.
     */
    default void onVideoInputFormatChanged(
            EventTime eventTime,
            Format format,
            @Nullable DrmSession decoderInputBuffer) { }

    default void onAudioInputFormatChanged(
            EventTime eventTime,
            Format format,
            @Nullable DrmSession decoderInputBuffer) { }

    /**
     * droppedFrames is an int here but a long in onDroppedFrames.
     */
    default void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) { }

    default void onRenderedFirstFrame(
            EventTime eventTime, Object surface, long renderTimeMs) { }

    default void onVideoDisabled(EventTime eventTime, DecoderCounters decoderCounters) { }

    @Deprecated
    default void onVideoDecoderReleasedLegacy(
            EventTime eventTime, int trackType) { }

    default void onVideoDecoderReleased(
            EventTime eventTime, String decoderName) { }

    default void onAudioEnabled(EventTime eventTime, DecoderCounters decoderCounters) { }

    @Deprecated
    default void onAudioDecoderInitializedLegacy(EventTime eventTime, String decoderName,
                                                 long initializedTimestampMs) { }

    /**
     * The two long parameters are easy to swap without a compile error.
     */
    default void onAudioDecoderInitialized(
            EventTime eventTime,
            String decoderName,
            long initializedTimestampMs,
            long initializationDurationMs) {
    }

    /**
     * Overloads onAudioDisabled: a call that passes an int trackType binds to this deprecated
     * form, a call without one to the next method.
     */
    @Deprecated
    default void onAudioDisabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) { }

    default void onAudioDisabled(EventTime eventTime, DecoderCounters decoderCounters) { }

    default void onAudioDecoderReleased(EventTime eventTime, String decoderName) { }

    /**
     * Unlike onBandwidthUpdated, which takes a single int, this takes load time, byte total and
     * estimate.
     */
    default void onBandwidthEstimate(
            EventTime eventTime,
            int totalLoadTimeMs,
            long totalBytesLoaded,
            long bitrateEstimate) { }

    @Deprecated
    default void onDrmKeysLoaded(EventTime eventTime) { }

    default void onDrmKeysRestored(EventTime eventTime) { }

    default void onDrmKeysRemoved(EventTime eventTime,int remaining) { }

    default void onMediaPeriodCreated(EventTime eventTime) { }

    default void onMediaPeriodReleased(EventTime eventTime) { }

    default void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) { }

    default void onUpstreamDiscarded(EventTime eventTime, MediaLoadData mediaLoadData) { }
}
