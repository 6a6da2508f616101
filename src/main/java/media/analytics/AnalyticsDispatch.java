/*
 * Holds one static method per player analytics event. Each takes an AnalyticsListener, an
 * EventTime and the event's data, except onEvents, which takes a Player and Events instead. Every
 * method body is empty: nothing is forwarded to the listener, no argument is read, and each call
 * returns at once. Null listeners and null arguments therefore pass without error. The class is
 * final, so it cannot be subclassed.
 */
package media.analytics;

import androidx.annotation.Nullable;

import media.analytics.AnalyticsListener.EventTime;
import media.analytics.AnalyticsListener.Events;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.text.Cue;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSession;

import java.io.IOException;
import java.util.List;

import com.google.android.exoplayer2.metadata.Metadata;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

public final class AnalyticsDispatch {

    /**
     * isLoading is dropped; AnalyticsListener's matching names are onLoadingChangedLegacy and
     * onIsLoadingChanged.
     */
    public static void onLoadingChanged(AnalyticsListener listener,EventTime eventTime, boolean isLoading) {
    }

    public static void onSkipSilenceChanged(AnalyticsListener listener,EventTime eventTime, boolean skipSilence) {

    }

    /**
     * The four load methods share the LoadEventInfo and MediaLoadData pair, and none of them reads
     * either object.
     */
    public static void onLoadStarted(AnalyticsListener listener,EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    public static void onLoadCompleted(AnalyticsListener listener, EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    /**
     * Receives the IOException and the wasCanceled flag, but the exception is not rethrown or
     * logged here.
     */
    public static void onLoadError(AnalyticsListener listener, EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    public static void onLoadCanceled(AnalyticsListener listener, EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Deprecated
    public static void onPlayWhenReadyChangedLegacy(AnalyticsListener listener, EventTime eventTime, boolean playWhenReady) {

    }


    public static void onMediaItemTransition(AnalyticsListener listener,
                                             EventTime eventTime,
                                             @Nullable MediaItem mediaItem,
                                             int reason) {


    }

    public static void onPlaybackParametersChanged(AnalyticsListener listener, EventTime eventTime, PlaybackParameters playbackParameters) {

    }

    public static void onMetadataReceived(AnalyticsListener listener, EventTime eventTime, Metadata metadata) {

    }

    /**
     * Despite the Legacy suffix this method is not deprecated, while onPlayerStateChangedLegacy,
     * with the same parameters, is.
     */
    public static void onPlaybackStateChangedLegacy(AnalyticsListener listener, EventTime eventTime, boolean playWhenReady, int playbackState) {

    }

    /**
     * The PlaybackSuppressionReason annotation lets lint flag ints that are not Player suppression
     * reasons at call sites.
     */
    public static void onPlaybackSuppressionChanged(AnalyticsListener listener, EventTime eventTime, @Player.PlaybackSuppressionReason int suppressionReason) {

    }


    public static void onRepeatModeChanged(AnalyticsListener listener, EventTime eventTime, int repeatMode) {

    }


    /**
     * shuffleMode is an int here; AnalyticsListener's method of the same name takes a boolean.
     */
    public static void onShuffleModeChanged(
            AnalyticsListener listener, EventTime eventTime, int shuffleMode) {

    }


    public static void onPlayerError(AnalyticsListener listener, EventTime eventTime, PlaybackException error) {

    }


    public static void onSeekProcessed(AnalyticsListener listener, EventTime eventTime) {

    }


    @Deprecated
    public static void onPlayerStateChangedLegacy(
            AnalyticsListener listener, EventTime eventTime, boolean playWhenReady, int playbackState) {

    }


    @Deprecated
    public static void onVideoDecoderReleasedLegacy(AnalyticsListener listener, EventTime eventTime, int trackType) {
    }


    /**
     * Takes both the old and new Player.PositionInfo plus an int reason; none is inspected.
     */
    public static void onPositionDiscontinuity(
            AnalyticsListener listener,
            EventTime eventTime,
            Player.PositionInfo oldPositionInfo,
            Player.PositionInfo newPositionInfo,
            int reason) {
    }


    /**
     * output is typed Object, so any render target can be passed.
     */
    public static void onRenderedFirstFrame(
            AnalyticsListener listener, EventTime eventTime, Object output, long renderTimeMs) {
    }


    /**
     * Takes one size value, while AnalyticsListener's onSurfaceSizeChanged takes width and height
     * separately.
     */
    public static void onSurfaceSizeChanged(AnalyticsListener listener, EventTime eventTime, int size) {
    }


    @Deprecated
    public static void onTracksChangedLegacy(AnalyticsListener listener, EventTime eventTime) {
    }


    @Deprecated
    public static void onIsPlayingChangedLegacy(AnalyticsListener listener, EventTime eventTime) {
    }


    public static void onIsLoadingChangedLegacy(AnalyticsListener listener, EventTime eventTime,
                                                boolean isLoading) {
    }


    public static void onIsPlayingChanged(AnalyticsListener listener, EventTime eventTime, boolean isPlaying) {
    }


    /**
     * Cues arrive as a List of Metadata, not of Cue; onCueChanged below takes a single Cue.
     */
    public static void onCuesChanged(
            AnalyticsListener listener, EventTime eventTime, List<Metadata> cues) {
    }


    public static void onDrmSessionError(AnalyticsListener listener, EventTime eventTime, Exception error) {
    }


    /**
     * Only width and height; onVideoSizeChangedDetailed also takes rotation degrees and pixel
     * aspect ratio.
     */
    public static void onVideoSizeChanged(AnalyticsListener listener, EventTime eventTime, int width, int height) {
    }


    @Deprecated
    public static void onAudioDecoderInitializedLegacy(
            AnalyticsListener listener, EventTime eventTime, String decoderName, long initializationDurationMs) {
    }


    public static void onPlaybackStateChanged(AnalyticsListener listener, EventTime eventTime, int playbackState) {
    }


    /**
     * Both trailing parameters are long, so swapping initializedTimestampMs and
     * initializationDurationMs compiles without complaint.
     */
    public static void onAudioDecoderInitialized(
            AnalyticsListener listener, EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }


    public static void onTracksChanged(AnalyticsListener listener,
                                       EventTime eventTime,
                                       TrackGroupArray trackGroups,
                                       TrackSelectionArray trackSelections) {
    }


    public static void onAudioDecoderReleased(AnalyticsListener listener, EventTime eventTime, String decoderName) {
    }


    public static void onDownstreamFormatChanged(AnalyticsListener listener, EventTime eventTime, MediaLoadData mediaLoadData) {
    }


    public static void onVideoEnabled(
            AnalyticsListener listener, EventTime eventTime, DecoderCounters decoderCounters) {
    }


    public static void onPlayerErrorChanged(
            AnalyticsListener listener, EventTime eventTime, Exception error) {
    }


    public static void onAudioEnabled(AnalyticsListener listener, EventTime eventTime, DecoderCounters counters) {
    }


    @Deprecated
    public static void onVideoDecoderInitializedLegacy(
            AnalyticsListener listener, EventTime eventTime, String decoderName, long initializationDurationMs) {
    }


    @Deprecated
    public static void onAudioInputFormatChangedLegacy(AnalyticsListener listener, EventTime eventTime, Format format) {
    }


    /**
     * Same parameter layout as onAudioDecoderInitialized, with the same risk of swapping the two
     * longs.
     */
    public static void onVideoDecoderInitialized(
            AnalyticsListener listener, EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }


    /**
     * drmSession may be null; onVideoInputFormatChanged has the identical signature.
     */
    public static void onAudioInputFormatChanged(
            AnalyticsListener listener, EventTime eventTime, Format format, @Nullable DrmSession drmSession) {
    }


    public static void onVideoDecoderReleased(AnalyticsListener listener, EventTime eventTime, String decoderName) {
    }


    public static void onDroppedVideoFrames(AnalyticsListener listener, EventTime eventTime, long droppedFrames) {
    }


    public static void onVideoDisabled(
            AnalyticsListener listener, EventTime eventTime, DecoderCounters counters) {
    }


    public static void onAudioSinkError(
            AnalyticsListener listener, EventTime eventTime, Exception audioSinkError) {
    }


    public static void onAudioDisabled(AnalyticsListener listener, EventTime eventTime, DecoderCounters counters) {
    }


    /**
     * onLoadRateEstimate below has an identical parameter list.
     */
    public static void onBandwidthEstimate(
            AnalyticsListener listener,
            EventTime eventTime,
            int totalLoadTimeMs,
            long totalBytesLoaded,
            long bitrateEstimate) {
    }


    /**
     * droppedFrames is a long but elapsedMs is an int.
     */
    public static void onDroppedFrames(
            AnalyticsListener listener, EventTime eventTime, long droppedFrames, int elapsedMs) {



    }


    public static void onLoadRateEstimate(
            AnalyticsListener listener,
            EventTime eventTime,
            int totalLoadTimeMs,
            long totalBytesLoaded,
            long bitrateEstimate) {
    }


    @Deprecated
    public static void onVideoInputFormatChangedLegacy(AnalyticsListener listener, EventTime eventTime, Format format) {
    }


    @Deprecated
    public static void onDecoderCounters(
            AnalyticsListener listener, EventTime eventTime, int trackType, DecoderCounters counters) {
    }


    public static void onVideoInputFormatChanged(
            AnalyticsListener listener, EventTime eventTime, Format format, @Nullable DrmSession drmSession) {
    }


    /**
     * Same parameters as the deprecated onDecoderCounters above.
     */
    @Deprecated
    public static void onDecoderCountersLegacy(
            AnalyticsListener listener, EventTime eventTime, int trackType, DecoderCounters counters) {
    }


    @Deprecated
    public static void onVideoSizeChangedDetailed(
            AnalyticsListener listener,
            EventTime eventTime,
            int width,
            int height,
            int unappliedRotationDegrees,
            float pixelAspectRatio) {
    }


    @Deprecated
    public static void onDecoderInitializedLegacy(
            AnalyticsListener listener,
            EventTime eventTime,
            int trackType,
            String decoderName,
            long initializationDurationMs) {
    }


    public static void onCueChanged(AnalyticsListener listener, EventTime eventTime, Cue cue) {
    }


    /**
     * processToken and suppressible are not read.
     */
    @Deprecated
    public static void onMediaItemTransitionLegacy(AnalyticsListener listener, EventTime eventTime,
                                                   int processToken,
                                                   Format suppressible) {
    }


    public static void onVolumeChanged(AnalyticsListener listener, EventTime eventTime, float volume) {
    }


    public static void onUpstreamDiscarded(
            AnalyticsListener listener, EventTime eventTime, MediaLoadData mediaLoadData) {
    }


    public static void onMediaPeriodCreated(AnalyticsListener listener, EventTime eventTime) {
    }


    public static void onMediaPeriodReleased(AnalyticsListener listener, EventTime eventTime) {
    }


    public static void onMediaPeriodLoaded(AnalyticsListener listener, EventTime eventTime) {
    }


    @Deprecated
    public static void onDrmKeysLoaded(AnalyticsListener listener, EventTime eventTime) {
    }


    /**
     * remaining is an int count and is not read.
     */
    public static void onDrmKeysRemoved(AnalyticsListener listener, EventTime eventTime, int remaining) {
    }


    public static void onDrmSessionManagerError(
            AnalyticsListener listener, EventTime eventTime, Exception error) {
    }


    public static void onDrmKeysRestored(AnalyticsListener listener, EventTime eventTime) {
    }


    /**
     * Two values after eventTime; AnalyticsListener's onAudioUnderrun also takes
     * elapsedSinceLastFeedMs.
     */
    public static void onAudioUnderrun(
            AnalyticsListener listener,
            EventTime eventTime,
            int bufferSize,
            long bufferSizeMs) {
    }


    /**
     * The only method without an EventTime; Events carries one EventTime per raised flag.
     */
    public static void onEvents(AnalyticsListener listener, Player player, Events events) {
    }
}
