package app.effect.blend;

import android.content.Context;

import com.dalveren.sz.math.SSZMatrix4;

import app.size.Dimension;

/**
 * Stand-in for the camera's sticker / beauty render pipeline (the SDK's effect renderer, not in
 * this tree and not rebuilt): it draws the frame's texture as it is through the app's
 * TextureDrawer, so the sticker renderer's output is the camera frame; a beauty setting
 * (setDimension) has no renderer to act on and changes nothing.
 */
public class RenderPipeline {
    private final TextureDrawer drawer = new TextureDrawer(false);

    public RenderPipeline(Context context) {
    }

    public void render(SSZMatrix4 modelMatrix, SSZMatrix4 viewMatrix, SSZMatrix4 textureMatrix, int textureId) {
        drawer.draw(modelMatrix, viewMatrix, textureMatrix, textureId);
    }

    public void setDimension(Dimension dimension) {
    }

    public void release() {
        drawer.release();
    }
}
