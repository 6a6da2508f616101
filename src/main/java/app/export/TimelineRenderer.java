/*
 * Builds an export frame from a main video producer, media timeline tracks and time-windowed
 * covers, running all of them on its own render pipeline with timelineSource as their output.
 * onFrame drives every child, then renderAll makes timelineSource call renderFrame(int, …), which
 * stores the main texture or routes track and cover textures by index. renderFrame(long, …) blends
 * active covers over the video in an offscreen framebuffer. It then hands that result, or the
 * output of the last in-range track, to the outer timeline captured on the first onFrame.
 */
package app.export;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.media.pipeline.VideoBehaviour;
import app.range.MediaRange;
import audio.player.GlFramebuffer;
import engine.ConfigUpdate;
import engine.FrameProducer;
import engine.FrameProducerUtils;
import drawing.GlWorkspace;
import gl.render.GlRenderer;
import media.mask.NamedInstanceCache;

public class TimelineRenderer implements FrameProducer, FrameRenderer {
    /**
     * Order matters: renderFrame scans from the end, so a later track wins where ranges overlap.
     */
    public final ArrayList<TextureTrack> tracks = new ArrayList<>();
    public final ArrayList<CoverUnit> coverUnits = new ArrayList<>();
    public final VideoBehaviour videoRenderer;

    public boolean initialized;
    public app.timeline.TimelineRenderer mediaSource;
    public TimelineSource timelineSource;
    public GlRenderer glContext;
    public NamedInstanceCache effectPool;
    public GlFramebuffer offscreenFbo;
    /**
     * Starts at 1 because renderFrame(int, …) treats index 0 as the main video; each track output,
     * track and cover takes the next value.
     */
    public int nextTrackIndex = 1;

    public final GlWorkspace blendHelper = new GlWorkspace(false);
    public final SSZMatrix4 transformMatrix = new SSZMatrix4();
    public final SSZMatrix4 flipMatrix = new SSZMatrix4();
    public final SSZMatrix4 coverScaleMatrix = new SSZMatrix4();

    public SSZMediaOutputInfo outputInfo;

    public static class RenderState {
        public int rotation;
        public int textureId;
        public int width;
        public int height;
        public boolean flipped;
    }

    /**
     * Latest main video frame; rotation instead holds the index given by onEvent, which is sent on
     * as the orientation argument to the outer timeline.
     */
    public final RenderState state = new RenderState();

    public TimelineRenderer(String path, long startMicros, long endMicros, boolean enableHardwareDecoding, boolean enableMediaCodec) {
        videoRenderer = MediaEngineFactory.createEffectSource(startMicros, endMicros, path, enableHardwareDecoding, enableMediaCodec);
        initComponents();
        // Negates y; renderFrame uses this matrix for video frames whose flipped flag is false.
        flipMatrix.scale(1, -1, 1);
    }

    @Override
    public boolean init(GlRenderer renderer) {
        // Runs once from the first onFrame, so tracks added afterwards are not initialized here.
        for (TextureTrack mediaTrack : tracks) {
            mediaTrack.getSource().init();
        }
        initialized = true;
        return true;
    }

    @Override
    public void onProgress(long position, GlRenderer renderer) {
        // Children advance on this renderer's own glContext, not the caller's renderer.
        videoRenderer.onProgress(position, glContext);
        for (TextureTrack track : tracks) {
            for (FrameProducer source : track.getOutputs()) {
                source.onProgress(position, glContext);
            }
        }
        for (CoverUnit cover : coverUnits) {
            if (cover.source != null) {
                cover.source.onProgress(position, glContext);
            }
        }
    }

    @Override
    public void onEvent(ConfigUpdate config) {
        // Only type 2 is handled; the range goes to the main video under index 0, the index
        // renderFrame(int, …) treats as the main video.
        if (config.type == 2) {
            state.rotation = config.index;
            videoRenderer.onEvent(new ConfigUpdate(0, 2, new MediaRange(config.startTime, config.endTime)));
        }
    }

    @Override
    public SSZMediaOutputInfo renderFrame(long position, GlRenderer renderer) {
        // A zero size means no main video frame has arrived yet. Every path returns null, because
        // output goes through mediaSource.
        if (state.width == 0 || state.height == 0) return null;

        boolean hasActiveCover = false;
        for (CoverUnit cover : coverUnits) {
            if (cover.isActiveAt(position)) {
                hasActiveCover = true;
            }
        }

        // Composite the video texture and all active covers into an offscreen buffer
        if (hasActiveCover) {
            // Created once, at the size of the first composited frame; later size changes do not
            // resize it.
            if (offscreenFbo == null) {
                offscreenFbo = new GlFramebuffer(GLES20.GL_RGBA);
                offscreenFbo.init(state.width, state.height);
            }
            offscreenFbo.bind();
            GLES20.glEnable(GLES20.GL_BLEND);
            // Source-one, one-minus-source-alpha blending layers premultiplied-alpha covers over
            // what the buffer already holds.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // The video is drawn first so covers land on top of it.
            blendHelper.draw(transformMatrix,
                    state.flipped ? transformMatrix : flipMatrix,
                    transformMatrix, state.textureId);

            for (CoverUnit cover : coverUnits) {
                if (cover.isActiveAt(position)) {
                    int coverWidth = cover.width;
                    int coverHeight = cover.height;
                    int videoWidth = state.width;
                    int videoHeight = state.height;
                    coverScaleMatrix.idt();
                    // Stretch the cover along one axis so its aspect ratio fills the video frame
                    if (coverWidth > 0 && coverHeight > 0 && videoWidth > 0 && videoHeight > 0) {
                        // Example: a 1920×1080 cover (1.78) in a 1080×1920 video (0.5625) takes
                        // the first branch and scales x by about 3.16; swapping the sizes takes
                        // the second branch and scales y by 3.16 instead. A cover that is not
                        // positive has y negated, and if any size is zero the matrix stays
                        // identity.
                        float coverAspect = coverWidth * 1.0f / coverHeight;
                        float videoAspect = videoWidth * 1.0f / videoHeight;
                        if (coverAspect > videoAspect) {
                            coverScaleMatrix.scale(coverAspect / videoAspect, cover.positive ? 1 : -1, 1);
                        } else {
                            coverScaleMatrix.scale(1, (cover.positive ? videoAspect : -videoAspect) / coverAspect, 1);
                        }
                    }
                    cover.getBlender().draw(transformMatrix, coverScaleMatrix, transformMatrix, cover.textureId);
                }
            }

            offscreenFbo.unbind();
            GLES20.glDisable(GLES20.GL_BLEND);

            for (TextureTrack track : tracks) {
                // Every track receives the composite under its own index, taking the place of the
                // raw video it was last pushed.
                track.pushTexture(offscreenFbo.getTextureId(), offscreenFbo.getWidth(), offscreenFbo.getHeight(), track.getIndex(), true);
            }
        }

        // The last track covering this position renders the output instead of the video
        for (int i = tracks.size() - 1; i >= 0; i--) {
            TextureTrack track = tracks.get(i);
            if (track.isInRange(position)) {
                // Track sources render at a time relative to the track's start, and returning here
                // skips the direct video or composite output below.
                track.getSource().render(position - track.startTime, outputInfo);
                mediaSource.updateInputTexture(outputInfo.getTextureId(), outputInfo.getTextureWidth(), outputInfo.getTextureHeight(), state.rotation, true);
                return null;
            }
        }

        if (hasActiveCover) {
            // The composite is always sent as flipped, while the raw video keeps its own flag.
            mediaSource.updateInputTexture(offscreenFbo.getTextureId(), state.width, state.height, state.rotation, true);
        } else {
            mediaSource.updateInputTexture(state.textureId, state.width, state.height, state.rotation, state.flipped);
        }
        return null;
    }

    @Override
    public long onTimeSync(long position, GlRenderer renderer) {
        videoRenderer.onTimeSync(position, glContext);
        for (TextureTrack track : tracks) {
            for (FrameProducer source : track.getOutputs()) {
                source.onTimeSync(position, glContext);
            }
        }
        for (CoverUnit cover : coverUnits) {
            if (cover.source != null) {
                cover.source.onTimeSync(position, glContext);
            }
        }
        // Returns the position unchanged after syncing the same children that onProgress advances.
        return position;
    }

    @Override
    public void renderFrame(int textureId, int width, int height, int rotation, boolean flipped) {
        // Index 0 carries the main video texture; other indices belong to track and cover outputs
        if (rotation == 0) {
            state.textureId = textureId;
            state.width = width;
            state.height = height;
            state.flipped = flipped;
            for (TextureTrack track : tracks) {
                // Each track gets the main video under its own index, the same routing
                // renderFrame(long, …) uses for the composite.
                track.pushTexture(textureId, width, height, track.getIndex(), flipped);
            }
        } else {
            for (TextureTrack track : tracks) {
                // Tracks receive the texture under its incoming index, and covers keep it only
                // when that index is their own.
                track.pushTexture(textureId, width, height, rotation, flipped);
            }
            for (CoverUnit cover : coverUnits) {
                cover.updateTexture(textureId, width, height, rotation, flipped);
            }
        }
    }

    @Override
    public void onFrame(long position, GlRenderer renderer, app.timeline.TimelineRenderer source) {
        // The caller's renderer stays marked busy while the children prepare and draw, and is
        // released before onFrameDrawn.
        renderer.acquireBusy();
        if (!initialized) {
            // The first call initializes the tracks and captures the outer timeline that
            // renderFrame(long, …) writes to. release resets initialized, so the next call
            // captures it again.
            init(renderer);
            mediaSource = source;
        }

        videoRenderer.onFrame(position, glContext, timelineSource);
        for (CoverUnit cover : coverUnits) {
            if (cover.source != null) {
                cover.source.onFrame(position, glContext, timelineSource);
            }
        }
        for (TextureTrack track : tracks) {
            for (FrameProducer entry : track.getOutputs()) {
                entry.onFrame(position, glContext, timelineSource);
            }
        }

        glContext.pauseTasks();
        // Drawing into timelineSource calls its updateInputTexture, which reaches this renderer's
        // renderFrame(int, …) as a listener.
        glContext.renderAll(timelineSource);
        renderer.releaseBusy();
        glContext.onFrameDrawn();
    }

    public final void addMediaTimeline(app.timeline.TimelineRenderer source, long startMs, long seekMs, long durationMs) {
        long startMicros = TimeUnit.MILLISECONDS.toMicros(startMs);
        long durationMicros = TimeUnit.MILLISECONDS.toMicros(durationMs);
        // The track holds microseconds, while the clip and effect factories below receive the
        // start in milliseconds.
        TextureTrack track = new TextureTrack(source, startMicros, durationMicros);
        ArrayList<SSZMediaTimeLineRange> timeline = source.getTimeLine();
        int clipCount = timeline.size();
        // Example: with nextTrackIndex 1 and assets of types 2, 1 and 3, the clip gets 1, the
        // effect 2 and the track's own index 3; the track spans frames 1 to 3 and nextTrackIndex
        // ends at 4. Other asset types take no index, and with none taken the end frame is one
        // below the start.
        track.setStartFrame(nextTrackIndex);

        for (int j = 0; j < clipCount; j++) {
            SSZMediaTimeLineRange range = timeline.get(j);
            if (range.getAssetType() == 2) {
                track.addOutput(MediaEngineFactory.createTimelineClip(startMs,
                        (long) range.getTimeLineBegin(), (long) range.getTimeLineEnd(), range.getAssetPath(),
                        nextTrackIndex++, effectPool));
            } else if (range.getAssetType() == 1) {
                track.addOutput(MediaEngineFactory.createTimedEffect(startMs,
                        (long) range.getTimeLineBegin(), (long) range.getTimeLineEnd(), range.getAssetPath(),
                        nextTrackIndex++, seekMs));
            } else if (range.getAssetType() == 3) {
                track.setIndex(nextTrackIndex++);
            }
        }
        track.setEndFrame(nextTrackIndex - 1);
        tracks.add(track);
    }

    public void addCover(FrameProducer source, long startMs, long endMs) {
        if (source == null) return;
        // The cover and its source are given the same index, so textures arriving with that index
        // are kept by this cover. A null source takes no index.
        CoverUnit cover = new CoverUnit(source, TimeUnit.MILLISECONDS.toMicros(startMs),
                TimeUnit.MILLISECONDS.toMicros(endMs), nextTrackIndex);
        MediaRange range = new MediaRange(TimeUnit.MILLISECONDS.toMicros(startMs),
                TimeUnit.MILLISECONDS.toMicros(endMs));
        source.onEvent(new ConfigUpdate(nextTrackIndex, 2, range));
        nextTrackIndex++;
        coverUnits.add(cover);
    }

    public final void initComponents() {
        effectPool = new NamedInstanceCache();
        timelineSource = new TimelineSource();
        // Registering this renderer lets the pipeline's output textures reach renderFrame(int, …).
        timelineSource.addListener(this);
        outputInfo = new SSZMediaOutputInfo();
        glContext = MediaEngineFactory.createRenderPipeline(0, 0, TimelineRenderer.class.getSimpleName());
    }

    @Override
    public void release(boolean force) {
        // Nothing is released if init never ran.
        if (!initialized) return;
        videoRenderer.release(force);

        for (TextureTrack track : tracks) {
            for (FrameProducer entry : track.getOutputs()) {
                entry.release(force);
            }
        }

        glContext.releaseResources();
        timelineSource.release();
        blendHelper.release();

        for (CoverUnit cover : coverUnits) {
            if (cover.source != null) {
                cover.source.release(force);
            }
            cover.getBlender().release();
        }
        coverUnits.clear();

        if (offscreenFbo != null) {
            offscreenFbo.release();
            // Nulling the field lets the next composited frame create a fresh framebuffer.
            offscreenFbo = null;
        }
        initialized = false;
    }

    @Override
    public void onStart(GlRenderer renderer) {
        FrameProducerUtils.bind(this, renderer);
    }

    public void addMedia(app.timeline.TimelineRenderer renderDependOn, long startMillis, long seekTimeMillis, long durationMillis) {
        // A null timeline is ignored and takes no index.
        if (renderDependOn != null) {
            addMediaTimeline(renderDependOn, startMillis, seekTimeMillis, durationMillis);
        }
    }
}
