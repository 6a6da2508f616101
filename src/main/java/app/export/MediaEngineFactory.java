/*
 * Static helpers that create render objects; they keep no state, so each call builds new
 * instances. createRenderPipeline makes a GlRenderer whose FrameCallback runs on a newly started
 * HandlerThread. The two clip helpers build a behaviour and send it a ConfigUpdate whose
 * MediaRange is the clip window shifted by a base offset and converted to microseconds, while
 * createEffectSource builds a one-shot video behaviour for a fixed template window.
 */
package app.export;

import android.os.HandlerThread;

import java.util.concurrent.TimeUnit;

import color.ClearColor;

import gl.render.GlRenderer;

import engine.ConfigUpdate;

import media.mask.NamedInstanceCache;

import mediaconfig.DecodeConfig;

import callback.FrameCallback;

import app.media.pipeline.TextureBehaviour;

import app.media.pipeline.VideoBehaviour;

import app.range.MediaRange;

/**
 * Shared render machinery: backing pipeline, clip builders and timeline sources.
 */
public class MediaEngineFactory {

    /** Builds the backing render pipeline bound to a worker thread. */
    public static GlRenderer createRenderPipeline(int width, int height, String gifKey) {
        DecodeConfig config = new DecodeConfig(
                width, height, 30, Long.MAX_VALUE, ClearColor.DEFAULT, false, true, false);
        GlRenderer vp = new GlRenderer(config, null, null);
        // A new thread is started on every call, named by gifKey; its looper drives the
        // FrameCallback set on the renderer.
        HandlerThread pipelineThread = new HandlerThread(gifKey);
        pipelineThread.start();
        vp.setListener(new FrameCallback(pipelineThread.getLooper(), null, null));
        return vp;
    }

    /** Creates one clip anchored at the supplied track index. */
    public static TextureBehaviour createTimelineClip(long clipStartTimeMillis, long clipStartMillis,
                                                      long clipEndMillis, String path, int trackId,
                                                      NamedInstanceCache filterSourceCenter) {
        TextureBehaviour clip = new TextureBehaviour(filterSourceCenter.getOrCreate(path));
        // Both ends are offset by clipStartTimeMillis: offset 2000 with a window of 500 to 1500 ms
        // gives 2,500,000 to 3,500,000 µs.
        clip.onEvent(new ConfigUpdate(trackId, 2, new MediaRange(
                TimeUnit.MILLISECONDS.toMicros(clipStartMillis + clipStartTimeMillis),
                TimeUnit.MILLISECONDS.toMicros(clipEndMillis + clipStartTimeMillis))
        ));
        return clip;
    }

    /** Builds a video clip starting at the given start time. */
    public static VideoBehaviour createTimedEffect(long clipStartTimeMillis, long clipStartMillis,
                                                   long clipEndMillis, String path, int trackId,
                                                   long gifStartTime) {
        // Repeats and preloads, starting at gifStartTime with no end time set; the window comes
        // only from the ConfigUpdate below.
        VideoBehaviour clip = new VideoBehaviour.Builder()
                .setStartTime(gifStartTime)
                .setSourceId(path)
                .setRepeat(true)
                .setPreload(true)
                .build();
        clip.onEvent(new ConfigUpdate(trackId, 2, new MediaRange(
                TimeUnit.MILLISECONDS.toMicros(clipStartMillis + clipStartTimeMillis),
                TimeUnit.MILLISECONDS.toMicros(clipEndMillis + clipStartTimeMillis))
        ));
        return clip;
    }

    /** Creates a video node for the given time window. */
    public static VideoBehaviour createEffectSource(long templateStartTime, long templateEndTime, String path,
                                                    boolean isCompile, boolean silent) {
        // Unlike createTimedEffect this does not repeat, sets an explicit end time and sends no
        // ConfigUpdate; isCompile goes to setAutoStart and silent to setSilent.
        return new VideoBehaviour.Builder()
                .setStartTime(templateStartTime)
                .setEndTime(templateEndTime)
                .setSourceId(path)
                .setAutoStart(isCompile)
                .setSilent(silent)
                .setRepeat(false)
                .setPreload(true)
                .build();
    }
}
