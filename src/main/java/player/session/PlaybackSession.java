/*
 * Runs an encoding pass as a timeline task. start builds an encode manager from the renderer,
 * config, frame callback and muxer, wraps it in a decode worker, starts the worker and then
 * notifies the listener with the renderer and muxer. stop stops the worker, then the encoder, and
 * releases the listener. Seek, pause, resume and release do nothing, so stop is the only teardown.
 */
package player.session;

import app.video.codec.VideoDecodeWorker;
import app.video.codec.VideoEncodeManager;

import recording.EncodeMuxer;

import callback.FrameCallback;

import template.action.TemplateRootAction;

import mediaconfig.EncodeConfig;

import gl.render.GlRenderer;

import pipeline.Encoder;
import pipeline.PipelineCallback;
import pipeline.TimeLineTask;
import pipeline.Worker2;

public class PlaybackSession implements TimeLineTask {

    public final FrameCallback timeline;
    public final GlRenderer source;
    public final EncodeMuxer surface;
    public final TemplateRootAction clock;
    public final EncodeConfig config;
    public final PipelineCallback listener;

    public Worker2 videoPipeline;
    public Encoder audioPipeline;

    public PlaybackSession(GlRenderer source,
                           FrameCallback timeline,
                           TemplateRootAction clock,
                           EncodeMuxer surface,
                           EncodeConfig config,
                           PipelineCallback listener) {
        this.timeline = timeline;
        this.source = source;
        this.clock = clock;
        this.surface = surface;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void updateTime(long position) {
    }


    @Override
    public void start() {
        // The encoder is created first because the decode worker takes it as a constructor
        // argument.
        audioPipeline = new VideoEncodeManager(
                source,
                config,
                timeline,
                surface);
        videoPipeline = new VideoDecodeWorker(
                timeline,
                audioPipeline,
                source,
                clock);

        // Only the worker is started explicitly; the encoder was handed to it.
        videoPipeline.startWorker();

        if (listener != null) {
            listener.start(source, surface);
        }
    }



    @Override
    public void stop() {
        if (videoPipeline != null) {
            // The worker, which holds the encoder, is stopped before the encoder. Nulling the
            // fields makes a second stop skip both.
            videoPipeline.stopWorker();
            videoPipeline = null;
        }

        if (audioPipeline != null) {
            audioPipeline.stopEncoder();
            audioPipeline = null;
        }

        if (listener != null) {
            // The listener is released even if start never ran.
            listener.release();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
    }
}
