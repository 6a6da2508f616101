/*
 * Adapts timeline task calls to a video view and a pipeline callback and forwards each lifecycle
 * call to whichever of the two is present. start gives the view the decoder, renderer and frame
 * callback as its data source, then tells the listener to start with the renderer and no second
 * argument. Seeking, pause, resume and release pass straight through, and stop does nothing.
 */
package player.session;

import com.dalveren.sz.videoengine.view.VideoView;

import callback.FrameCallback;

import gl.render.GlRenderer;

import engine.FrameProducer;
import pipeline.PipelineCallback;
import pipeline.TimeLineTask;

public class PlaybackForwarder implements TimeLineTask {
    public GlRenderer source;
    public FrameCallback timer;
    public FrameProducer decoder;
    public VideoView videoView;
    public PipelineCallback listener;

    public PlaybackForwarder(GlRenderer source,
                             FrameCallback timer,
                             FrameProducer decoder,
                             VideoView videoView,
                             PipelineCallback listener) {
        this.source = source;
        this.timer = timer;
        this.decoder = decoder;
        this.videoView = videoView;
        this.listener = listener;
    }

    @Override
    public void updateTime(long position) {
        // Each target is optional on its own; a null one is skipped without affecting the other.
        if (videoView != null) {
            videoView.seekTo(position);
        }
        if (listener != null) {
            listener.seekTo(position);
        }
    }

    @Override
    public void start() {
        if (videoView != null) {
            videoView.setDataSource(decoder, source, timer);
        }
        if (listener != null) {
            // Passes null as the second argument, where PlaybackSession passes its encode muxer.
            listener.start(source, null);
        }
    }

    @Override
    public void resume() {
        if (videoView != null) {
            videoView.resume();
        }
        if (listener != null) {
            listener.resume();
        }
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
        if (listener != null) {
            listener.pause();
        }
    }

    @Override
    public void release() {
        if (videoView != null) {
            videoView.release();
        }

        if (listener != null) {
            listener.release();
        }
    }


    /**
     * Stopping leaves the view and listener untouched; only release tears them down.
     */
    @Override
    public void stop() {
    }
}
