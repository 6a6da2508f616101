/*
 * Extends ExoPlayer's MediaCodec video renderer so that decoding and lifecycle events also reach
 * an app-level VideoEventListener. Each override runs the superclass logic and then, only when the
 * listener is non-null, forwards the matching event: queued input data with timestamp and
 * key-frame flag, format changes, processed output timestamps, dropped frames, start, stop,
 * disable and reset. Format changes are the exception: the listener hears them before the
 * superclass handles the new format.
 */
package app.ffmpegvideo;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import f8.y;

import app.datasource.VideoEventListener;

public class EventVideoRenderer extends MediaCodecVideoRenderer {
    /**
     * Public and mutable, so it can be swapped or cleared at any time; every override null-checks
     * it on each call.
     */
    public VideoEventListener eventListener;

    @Override
    public void e0(DecoderInputBuffer buffer) throws ExoPlaybackException {
        // Superclass runs first, so the listener only sees buffers the renderer has already
        // queued.
        super.e0(buffer);
        if(eventListener!=null){
            eventListener.onQueueInputBuffer(buffer.data,buffer.timeUs,buffer.isKeyFrame());
        }
    }

    @Override
    public DecoderReuseEvaluation onInputFormatChanged(FormatHolder formatHolder) throws ExoPlaybackException {
        // Listener is notified before super, so it sees the new format even if the superclass call
        // throws.
        if(eventListener!=null){
            eventListener.onInputFormatChanged(formatHolder.format);
        }
        return super.onInputFormatChanged(formatHolder);
    }

    @Override
    public void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        if(eventListener!=null){
            eventListener.onProcessedOutputBuffer(presentationTimeUs);
        }
    }

    @Override
    public void G0(MediaCodecAdapter codec, int index, long presentationTimeUs) {
        // After the superclass call, the listener is told a frame was dropped.
        super.G0(codec, index, presentationTimeUs);
        if(eventListener!=null){
            eventListener.onDroppedFrame();
        }
    }

    @Override
    public void onStarted() {
        super.onStarted();
        if(eventListener!=null){
            eventListener.onStarted();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if(eventListener!=null){
            eventListener.onStopped();
        }
    }

    @Override
    public void onDisabled() {
        super.onDisabled();
        if(eventListener!=null){
            eventListener.onDisabled();
        }
    }

    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws ExoPlaybackException {
        // Only delegates; no message types are handled here.
        super.handleMessage(messageType, message);
    }

    @Override
    public void onReset() {
        super.onReset();
        if(eventListener!=null){
            eventListener.onReset();
        }
    }

    public EventVideoRenderer(
            Context context,
            VideoEventListener eventListener,
            MediaCodecSelector mediaCodecSelector,
            long allowedJoiningTimeMs,
            @Nullable y drmSessionManager,
            boolean playClearSamplesWithoutKeys,
            boolean enableDecoderFallback,
            @Nullable Handler eventHandler,
            @Nullable VideoRendererEventListener eventListener1,
            int maxDroppedFramesToNotify) {
        // Only some of the parameters are passed on; the VideoEventListener is stored after the
        // superclass is built.
        super(context,
                mediaCodecSelector,
                allowedJoiningTimeMs,
                enableDecoderFallback,
                eventHandler,
                eventListener1,
                maxDroppedFramesToNotify);
        this.eventListener = eventListener;
    }
}
