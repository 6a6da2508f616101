/*
 * Draws each frame through a RenderPipeline and, in mode 1, an optional sticker texture on top. It
 * publishes the result in request.videoHeight and resets the request's three matrices to identity
 * so later stages see no pending transform. setParam key 1 installs or clears the sticker, but
 * only in mode 1. Key 2 forwards a Dimension to the pipeline only when either feature flag holds.
 */
package app.beauty.mmc;

import android.content.Context;

import config.AudioFlags;
import app.effect.blend.RenderPipeline;
import app.featureflags.FeatureFlags;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;
import app.size.Dimension;
import renderable.Texture;
import audio.player.GlFramebuffer;
import renderinfo.RenderInfo;

public class StickerRenderer implements RenderQueue {

    public final int mode;
    /**
     * width and height are taken from the last remove. setParam builds textures at this size,
     * which is 0 before the first frame.
     */
    public int width, height;
    public RenderPipeline pipeline;
    public Texture texture;

    public StickerRenderer(Context context, AudioFlags flags, PlayerCallback callback, int mode) {
        pipeline = new RenderPipeline(context);
        this.mode = mode;
    }

    @Override
    public void remove(RenderRequest request) {
        width = request.stride;
        height = request.rotation;
        GlFramebuffer fb = request.lock.acquire(width, height, request.videoHeight);
        fb.bind();
        pipeline.render(request.modelMatrix, request.viewMatrix, request.transformMatrix, request.videoHeight);
        if (texture != null) {
            // The sticker is always rendered at time 0 and is released when render returns -1.
            if (texture.render(0) == -1) {
                texture.release();
                texture = null;
            }
        }
        fb.unbind();
        request.videoHeight = request.lock.readTexture(fb);
        // The matrices have been consumed by the pipeline, so they are cleared for the next
        // stages.
        request.modelMatrix.idt();
        request.viewMatrix.idt();
        request.transformMatrix.idt();
    }

    @Override
    public void release() {
        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    @Override
    public void setParam(int key, Object value) {
        final boolean isMirror = mode == 1;
        // Sticker changes are applied only in mode 1; in other modes key 1 is ignored.
        if (key == 1 && isMirror) {
            if (value == null) {
                if (texture != null) {
                    texture.release();
                    texture = null;
                }
            } else if (value instanceof RenderInfo){
                final RenderInfo renderInfo = (RenderInfo) value;
                switch (renderInfo.type) {
                    // Types 1 to 3 replace the sticker, releasing the old one first. Any other
                    // type clears it.
                    case 1:
                    case 2:
                    case 3:
                        if (texture != null) {
                            texture.release();
                        }
                        texture = (Texture) renderInfo.build(width, height, 1);
                        break;
                    default:
                        if (texture != null) {
                            texture.release();
                            texture = null;
                        }
                        break;
                }
            }
        } else if (key == 2 && value != null && value instanceof Dimension) {
            if (FeatureFlags.isFlagLowerB() || FeatureFlags.isFlagLowerO()) {
                Dimension dimension = (Dimension) value;
                pipeline.setDimension(dimension);
            }
        }
    }

    @Override
    public void submit(RenderRequest request) {
        RenderRequestUtils.submitRequest(this, request);
    }

    @Override
    public void setMode(int mode) {
        RenderRequestUtils.applyMode(this, mode);
    }

    @Override
    public void flush() {
    }
}
