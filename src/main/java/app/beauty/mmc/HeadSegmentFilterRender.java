/*
 * Draws a head-enlargement blend on the BaseEffectRenderer pipeline, with native head segmentation
 * supplying the mask. fillPixels writes the mask and the next head box into headLocation's next
 * slot and maps the box into output orientation; onFrameFinished swaps the slots, so drawFrame and
 * shouldRender read the current box. drawFrame scales the head centre to output pixels and passes
 * it, with enlargeScale, to BlendFilter. The scale comes from material parameters or a type-10
 * render info, defaults to baseScale, and is reset on new render info, renderer reset and release.
 */
package app.beauty.mmc;

import renderinfo.ArrayRenderInfo;
import renderinfo.PathRenderInfo;
import renderinfo.RenderInfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.effect.blend.BlendFilter;
import app.log3.MediaLog;
import app.render2.RenderRequest;

import com.dalveren.sz.sysalia.medianative.base.SSZMediaDoubleHeadLocation;
import com.dalveren.sz.sysalia.medianative.base.SSZMediaHeadLocation;
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class HeadSegmentFilterRender extends BaseEffectRenderer<BlendFilter> {

    public final float baseScale = 1f;
    /**
     * Enlargement passed to the filter, never below baseScale.
     */
    public float enlargeScale = 1f;
    /**
     * When false, drawFrame passes -1 instead of chromaTexture; a type-10 render info clears it.
     */
    public boolean scaleEnabled = true;
    /**
     * Pair of head locations, the next slot filled by fillPixels and the current one read for
     * drawing; null after release, which every use checks.
     */
    public SSZMediaDoubleHeadLocation headLocation;

    public HeadSegmentFilterRender(Context context) {
        // Flags 8 | 1 and the tag are handed to BaseEffectRenderer.
        super(context, new BlendFilter(), (1 << 3) | (1 << 0), "SSZHeadSegmentFilterRender");
        this.headLocation = new SSZMediaDoubleHeadLocation();
    }

    // maps the head location from the mask orientation to the output orientation
    public final void rotateHeadLocation(SSZMediaHeadLocation headLocation, int rotation) {
        if (headLocation == null || !headLocation.isValid()) {
            return;
        }

        final int maskWidth = headLocation.getMaskWidth();
        final int maskHeight = headLocation.getMaskHeight();
        final int left = headLocation.getLeft();
        final int top = headLocation.getTop();
        final int width = headLocation.getWidth();
        final int height = headLocation.getHeight();
        final int cx = headLocation.getCenterX();
        final int cy = headLocation.getCenterY();

        // With a 100x200 mask and box left 10, top 20, 30x40, centre (25, 40): 90 gives left 140,
        // top 10, 40x30, centre (160, 25), and 180 gives left 60, top 140, centre (75, 160). Mask
        // width and height are never swapped.
        switch (rotation) {
            case 90:
                headLocation.setLeft(maskHeight - top - height);
                headLocation.setTop(left);
                headLocation.setWidth(height);
                headLocation.setHeight(width);
                headLocation.setCenterX(maskHeight - cy);
                headLocation.setCenterY(cx);
                break;
            case 180:
                headLocation.setLeft(maskWidth - left - width);
                headLocation.setTop(maskHeight - top - height);
                headLocation.setCenterX(maskWidth - cx);
                headLocation.setCenterY(maskHeight - cy);
                break;
            // 270 applies a quarter turn, then mirrors X across maskHeight using the original
            // height: the example ends at left 140, top 60, 40x30, centre (160, 75).
            case 270:
                headLocation.setLeft(top);
                headLocation.setTop(maskWidth - left - width);
                headLocation.setWidth(height);
                headLocation.setHeight(width);
                headLocation.setCenterX(cy);
                headLocation.setCenterY(maskWidth - cx);
                headLocation.setLeft(maskHeight - headLocation.getLeft() - height);
                headLocation.setCenterX(maskHeight - headLocation.getCenterX());
                break;
            // 360 only mirrors X across maskWidth; any other rotation, such as 0, leaves the box
            // unchanged.
            case 360:
                headLocation.setLeft(maskWidth - headLocation.getLeft() - width);
                headLocation.setCenterX(maskWidth - headLocation.getCenterX());
                break;
        }
    }

    @Override
    public void dealWithOtherType(int type, BlendFilter filter, RenderInfo info) {
        // A type-10 item sets the mask path and the scale from its paths, and turns off the chroma
        // texture.
        if (type == 10) {
            PathRenderInfo headResult = (PathRenderInfo) info.cast();
            if (!TextUtils.isEmpty(headResult.sourcePath)) {
                filter.setMaskPath(headResult.sourcePath);
            }
            enlargeScale = parseEnlargeScale(headResult.targetPath);
            scaleEnabled = false;
            MediaLog.logDebug("SSZHeadSegmentFilterRender", "dealWithOtherMagicInfo: no attachment magic");
        }
    }

    @Override
    public void drawFrame(RenderRequest renderRequest, @NonNull @NotNull BlendFilter filter, int baseTexture, int chromaTexture, int outputWidth, int outputHeight) {
        SSZMediaHeadLocation currHeadLocation = headLocation == null ? null : headLocation.getCurrentHeadLocation();
        if (baseTexture > 0) {
            // Without a location the centre is (0, 0); an invalid location keeps its centre
            // unscaled.
            int dx = currHeadLocation == null ? 0 : currHeadLocation.getCenterX();
            int dy = currHeadLocation == null ? 0 : currHeadLocation.getCenterY();
            if (currHeadLocation != null && currHeadLocation.isValid()) {
                int location_width = currHeadLocation.getMaskWidth();
                int location_height = currHeadLocation.getMaskHeight();
                if (location_width > 0 && location_height > 0) {
                    // Mask width pairs with output height and mask height with output width: with
                    // a 100x200 mask and 720x1280 output, centre (25, 40) becomes (320, 144).
                    float ratioWidth = 1.0f * outputHeight / location_width;
                    float ratioHeight = 1.0f * outputWidth / location_height;
                    dx = (int) (dx * ratioWidth);
                    dy = (int) (dy * ratioHeight);
                }
            }

            chromaTexture = scaleEnabled ? chromaTexture : -1;
            filter.draw(renderRequest.videoHeight, baseTexture, chromaTexture, dx, dy, outputWidth, outputHeight, enlargeScale);
        }
    }

    /**
     * Empty input gives baseScale, and unparsable input is logged and also gives baseScale;
     * results below baseScale are raised to it, so "0.5" yields 1 and "1.3" yields 1.3.
     */
    public final float parseEnlargeScale(String raw) {
        float result = baseScale;
        if (TextUtils.isEmpty(raw)) {
            return result;
        }

        try {
            result = Float.parseFloat(raw);
        } catch (Throwable t) {
            MediaLog.logErrorWithThrowable("SSZHeadSegmentFilterRender", "fail to parse enlarge head scale", t);
        }
        return Math.max(baseScale, result);
    }

    @Override
    public void onFrameFinished() {
        if (headLocation != null) {
            // Makes the slot filled by fillPixels the current one for drawing.
            headLocation.swapCurrentHeadLocation();
        }
    }

    @Override
    public void onMaterialChanged(int type, String input) {
        // Material types 1 to 3 set the scale; other types are ignored.
        switch (type) {
            case 1:
            case 2:
            case 3:
                enlargeScale = parseEnlargeScale(input);
                MediaLog.logDebug("SSZHeadSegmentFilterRender", "dealWithMagicParam: magicType = " + type + " param = " + input + " enlargeHeadScale = " + enlargeScale);
                break;
        }
    }

    @Override
    public void dealWithRenderInfo(ArrayRenderInfo arrayRenderInfo) {
        // Scale and chroma use are reset before the superclass processes the new info.
        enlargeScale = baseScale;
        scaleEnabled = true;
        super.dealWithRenderInfo(arrayRenderInfo);
    }

    @Override
    public void release() {
        enlargeScale = baseScale;
        scaleEnabled = true;
        super.release();
        if (headLocation != null) {
            headLocation.release();
            headLocation = null;
        }
        // Frees the native head segmenter after the base resources and the location pair.
        SSZMediaMMUNativeManager.getInstance().releaseHeadSegment();
    }

    @Override
    public int getFrameArea() {
        return SSZMediaMMUNativeManager.getInstance().getNativeHeadSegment().getMaskSize();
    }

    @Override
    public void flush() {

    }

    @Override
    public boolean fillPixels(byte[] data, int width, int height, int rawRotation, int rotation, int format, ByteBuffer buffer) {
        SSZMediaHeadLocation nextHeadLocation = headLocation == null ? null : headLocation.getNextHeadLocation();
        // Native segmentation gets rotation, while rawRotation is used afterwards to map the box.
        boolean segFinished = SSZMediaMMUNativeManager.getInstance().getNativeHeadSegment().videoHeadSegment(data, width, height, rotation, format, buffer, nextHeadLocation);
        rotateHeadLocation(nextHeadLocation, rawRotation);
        return segFinished;
    }

    @Override
    public void resetRenderers() {
        enlargeScale = baseScale;
        scaleEnabled = true;
        super.resetRenderers();
    }

    @Override
    public boolean shouldRender(RenderRequest renderRequest) {
        SSZMediaHeadLocation currHeadLocation = headLocation == null ? null : headLocation.getCurrentHeadLocation();
        // Mask size is -1 when there is no current location.
        int location_width = currHeadLocation == null ? -1 : currHeadLocation.getMaskWidth();
        int location_height = currHeadLocation == null ? -1 : currHeadLocation.getMaskHeight();
        return updateMask(renderRequest, location_width, location_height);
    }

    @Override
    public boolean usesMask() {
        return false;
    }
}
