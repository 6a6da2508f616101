/*
 * Draws a person-segmentation blend on the BaseEffectRenderer pipeline: fillPixels fills the mask
 * with native human segmentation, shouldRender asks updateMask for it at 0x0, and drawFrame blends
 * the source texture with it through MaskBlendFilter.
 */
package app.beauty.mmc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager;

import java.nio.ByteBuffer;

import app.effect.blend.MaskBlendFilter;
import app.render2.RenderRequest;

public class HumanSegmentFilterRender extends BaseEffectRenderer<MaskBlendFilter> {

    public HumanSegmentFilterRender(Context context) {
        // Flags 4 | 1 and the tag go to BaseEffectRenderer.
        super(context, new MaskBlendFilter(), (1 << 2) | (1 << 0), HumanSegmentFilterRender.class.getSimpleName());
    }

    @Override
    public void drawFrame(RenderRequest renderRequest, @NonNull MaskBlendFilter filter, int baseTexture, int chromaTexture, int outputWidth, int outputHeight) {
        if (baseTexture > 0) {
            int maskTexture = chromaTexture;
            // With no chroma texture, the source renderRequest.videoHeight doubles as the mask
            // plane; nothing is drawn unless baseTexture is positive.
            if (chromaTexture <= 0) {
                maskTexture = renderRequest.videoHeight;
            }
            filter.draw(renderRequest.videoHeight, maskTexture, baseTexture);
        }
    }

    @Override
    public void release() {
        super.release();
        SSZMediaMMUNativeManager.getInstance().releaseHumanSegment();
    }

    @Override
    public boolean usesMask() {
        return false;
    }

    @Override
    public int getFrameArea() {
        return SSZMediaMMUNativeManager.getInstance().getNativeHumanSegment().getMaskSize();
    }

    @Override
    public boolean fillPixels(byte[] data, int width, int height, int rawRotation, int rotation, int format, ByteBuffer buffer) {
        // A null location is passed, so no person box is collected.
        return SSZMediaMMUNativeManager.getInstance().getNativeHumanSegment().videoSegment(data, width, height, rotation, format, buffer, null);
    }

    @Override
    public boolean shouldRender(RenderRequest renderRequest) {
        return updateMask(renderRequest, 0, 0);
    }
}
