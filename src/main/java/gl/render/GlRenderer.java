/*
 * Holds the GL drawing state for one render pipeline: matrices, two GlWorkspace drawers, a queue
 * of components, a framebuffer pool, an audio player and a counter of pending work. Components are
 * queued with addRenderable and drawn once each by renderAll in ascending priority, after which
 * the queue is emptied. drawOutput fits a decoded frame into a given area through the back
 * workspace, while drawTexture draws a texture through the front one. The GL calls here need a
 * current context on the calling thread.
 */
package gl.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.context.ContextHolder;
import audio.AudioPlayer;
import audio.player.GlFramebufferPool;
import effect.Component;
import app.files.DeviceInfo;
import egl.EglCore;
import callback.FrameCallback;
import config.AudioConfig;
import mediaconfig.DecodeConfig;
import stream.StreamInfo2;
import app.timeline.TimelineRenderer;
import drawing.GlWorkspace;

public class GlRenderer {
    public final SSZMatrix4 projectionMatrix = new SSZMatrix4();
    public final SSZMatrix4 viewMatrix = new SSZMatrix4();
    /**
     * Set in the constructor to scale y by -1, giving a vertical flip.
     */
    public final SSZMatrix4 flipMatrix = new SSZMatrix4();
    public final SSZMatrix4 textureMatrix = new SSZMatrix4();

    public final DecodeConfig config;
    public final AudioConfig outputConfig;
    public final EglCore.EglConfig eglConfig;
    public final AudioPlayer audioPlayer;

    /**
     * Guarded by this object's lock in addRenderable, renderAll and removeRenderable, and emptied
     * after each renderAll.
     */
    public List<Component> renderables;
    public StreamInfo2 timeline;

    public GlWorkspace frontProcessor;
    public GlWorkspace backProcessor;
    public Context context;
    /**
     * Stays at 1024 until queryMaxTextureSize reads a non-zero limit from GL.
     */
    public int maxTextureSize;
    /**
     * Zero means not yet set; initContext fills it in.
     */
    public int defaultSize;
    public PendingCounter busyCounter;
    public FrameCallback listener;
    /** The decoders' output framebuffers, reused from frame to frame (obtain / recycle). */
    public final GlFramebufferPool frameClock = new GlFramebufferPool();

    public GlRenderer(DecodeConfig config, AudioConfig outputConfig, EglCore.EglConfig eglConfig) {
        renderables = new ArrayList<>();
        frontProcessor = new GlWorkspace(true);
        backProcessor = new GlWorkspace(false);
        maxTextureSize = 1024;
        defaultSize = 0;

        busyCounter = new PendingCounter();
        this.config = config;
        this.outputConfig = outputConfig;
        this.eglConfig = eglConfig;
        this.audioPlayer = new AudioPlayer();
        this.timeline = new StreamInfo2();

        flipMatrix.scale(1, -1, 1);

        // Runs last, so context and defaultSize are taken from ContextHolder once the other fields
        // are in place.
        initContext();
    }

    public void setListener(FrameCallback listener) {
        this.listener = listener;
    }

    public FrameCallback getListener() {
        return listener;
    }

    public int getFrameDuration() {
        // Frame duration in microseconds with integer division, e.g. 30 fps gives 1000000 / 30 =
        // 33333; a frameRate of 0 throws ArithmeticException.
        return (1000 * 1000) / config.frameRate;
    }

    public synchronized void addRenderable(Component component) {
        // contains compares with equals, so adding the same component twice before a render queues
        // it only once.
        if (!renderables.contains(component)) {
            renderables.add(component);
        }
    }

    public synchronized void renderAll(TimelineRenderer renderer) {
        // Sorts in ascending order of getPriority on every call, so components with lower values
        // are drawn first.
        Collections.sort(renderables, new Comparator<Component>() {
            @Override
            public int compare(Component a, Component b) {
                return a.getPriority() - b.getPriority();
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        });

        if (renderables.size() > 0) {
            for (int i = 0; i < renderables.size(); i++) {
                Component component = renderables.get(i);
                component.draw(this, renderer);
            }
            // Clearing means each component is drawn once per add and must be queued again for the
            // next frame.
            renderables.clear();
        }
    }

    public synchronized void removeRenderable(Component component) {
        renderables.remove(component);
    }

    public final void initContext() {
        context = ContextHolder.getContext();

        if (defaultSize == 0) {
            // Falls back to 300 when no Context is available; once it is non-zero, the value is
            // not recomputed.
            defaultSize = (context != null) ? DeviceInfo.getDefaultSize(context) : 300;
        }
    }

    public int drawTexture(GlTexture texture) {
        // Only textures whose target is 2 are drawn, through the front workspace with the flip
        // matrix and the texture's own transform; the method returns 0 when it draws and -1 for
        // null or any other target.
        if (texture != null && texture.target == 2) {
            frontProcessor.draw(projectionMatrix,
                    flipMatrix,
                    texture.transform,
                    texture.textureId
            );
            return 0;
        } else {
            return -1;
        }
    }

    public void drawOutput(SSZMediaOutputInfo valueFrame, int width, int height) {
        int textureId = valueFrame.getTextureId();
        int texWidth = valueFrame.getTextureWidth();
        int texHeight = valueFrame.getTextureHeight();

        // The aspect ratios are compared as floats; within 0.000001 the full area is used,
        // otherwise the frame is fitted and centred.
        float screenRatio = (1f * width) / height;

        float textureRatio = texWidth / (1f * texHeight);

        int x = 0;
        int y = 0;

        if (Math.abs(screenRatio - textureRatio) < 0.000001f) {
            // same aspect ratio, the whole area is used
        } else if (screenRatio > textureRatio) {
            // Area wider than the frame: e.g. a 1920x1080 area and a 1080x1080 texture give
            // scaledWidth 1080 and x = (1920 - 1080) / 2 = 420, so the viewport is (420, 0, 1080,
            // 1080).
            int scaledWidth = (int) (height * textureRatio);
            x = (width - scaledWidth) / 2;
            width = scaledWidth;
        } else {
            // Area taller than the frame: e.g. a 1080x1080 area and a 1920x1080 texture give
            // scaledHeight 607 after truncation and y = (1080 - 607) / 2 = 236.
            int scaledHeight = (int) (width / textureRatio);
            y = (height - scaledHeight) / 2;
            height = scaledHeight;
        }

        GLES20.glViewport(x, y, width, height);

        // Reversed frames are drawn with the y-flip matrix, and all other frames with the view
        // matrix.
        backProcessor.draw(projectionMatrix,
                valueFrame.getIsReversed() ? flipMatrix : viewMatrix,
                textureMatrix,
                textureId);

        // Empty hook that a subclass may override to act after each output frame.
        onFrameDrawn();
    }

    public void onFrameDrawn() {
        /*no-op*/
    }

    public void queryMaxTextureSize() {
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        if (maxTextureSize[0] != 0) {
            // A zero result leaves the previous value in place, which is 1024 by default.
            this.maxTextureSize = maxTextureSize[0];
        }
        Log.d("KESTREL", String.format("OpenGL max support size : %s", this.maxTextureSize));
    }

    public void releaseResources() {
        // Each workspace is released once and then set to null, so a later call skips it.
        if (frontProcessor != null) {
            frontProcessor.release();
            frontProcessor = null;
        }
        if (backProcessor != null) {
            backProcessor.release();
            backProcessor = null;
        }
        onFrameDrawn();
        // The framebuffer pool and the audio player are released on every call, unlike the
        // workspaces.
        frameClock.release();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    public int getMaxTextureSize() {
        return maxTextureSize;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public void pauseTasks() {
        // Blocks while work is pending, returning when the counter drops to zero or when its 2000
        // ms wait runs out.
        busyCounter.awaitIdle();
    }

    public void releaseBusy() {
        busyCounter.release();
    }

    public void acquireBusy() {
        // Each acquireBusy should be matched by a releaseBusy; the counter resets any count below
        // zero to zero.
        busyCounter.acquire();
    }

    public SSZMatrix4 getFlipMatrix() {
        return flipMatrix;
    }

    public StreamInfo2 getTimeline() {
        return timeline;
    }
}
