/*
 * Runs a native face-swap render on a bitmap and uploads the native RGBA result into a GL texture.
 * The static path (swapFace, runFaceSwap) processes a bitmap ahead of time into sharedOutput, a
 * static result buffer shared by every instance. Later, on each frame, process reuses that buffer
 * if it is already valid instead of recomputing it. Each instance takes a use on the render
 * singleton in its constructor and gives it back in release, and preRelease gives back one use
 * from the static side and drops sharedOutput. start must configure the template and model first,
 * because process returns early until the render reports init.
 */
package app.processor;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import app.featureflags.FeatureFlags;
import app.files.BitmapUtils;
import app.log3.MediaLog;
import app.timeline.GraphicInfo;
import app.timeline.TimelineRenderer;
import audio.player.GlTextureFactory;
import com.dalveren.sz.sysalia.base.SSZMediaMMUImageOutputInfo;
import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;
import com.dalveren.sz.sysalia.mediatemplate.SSZFaceSwapRender;
import gl.render.GlRenderer;

public class FaceSwapProcessor implements FrameProcessor
{
    public final String templatePath;
    public final String modelPath;
    /**
     * release sets this to null, so start and process must not run after release.
     */
    public SSZFaceSwapRender render;

    /**
     * Static, so it is shared by all instances and by swapFace. It is cleared with setData("0")
     * and setSize(0) before each native run.
     */
    public static SSZMediaMMUImageOutputInfo sharedOutput;
    /**
     * Graphic mode of the last upload, starting at -1. The first process call for a graphic
     * therefore uploads, unless getMode itself returns -1.
     */
    public int lastFrameId = -1;

    public FaceSwapProcessor(String templatePath, String modelPath)
    {
        this.templatePath = templatePath;
        this.modelPath = modelPath;
        render = SSZFaceSwapRender.getInstance().use();
    }

    /**
     * Returns false without touching the bitmap when bitmap is null or faceModel is empty.
     * Otherwise, when recycle is true, the bitmap is recycled on both the model-failure return and
     * the normal return.
     */
    public static boolean swapFace(Bitmap bitmap, String facePack, String faceModel, boolean recycle)
    {
        if (bitmap == null || TextUtils.isEmpty(faceModel))
            return false;

        SSZFaceSwapRender render = SSZFaceSwapRender.getInstance().use();

        if (sharedOutput == null)
        {
            sharedOutput = new SSZMediaMMUImageOutputInfo();
        }


        // Template and model are applied only to an uninitialised render. A render that is already
        // set up keeps its earlier template and model, so facePack and faceModel are then ignored.
        if (!render.isInit())
        {
            render.setTemplatePath(facePack);
            if (!render.setModelPath(faceModel))
            {
                if (recycle)
                {
                    BitmapUtils.recycleBitmap(bitmap);
                }
                return false;
            }
        }

        sharedOutput.setData("0");
        sharedOutput.setSize(0);
        boolean subProcess = runFaceSwap(render, bitmap, bitmap.getWidth(), bitmap.getHeight());
        if (recycle)
        {
            BitmapUtils.recycleBitmap(bitmap);
        }
        return subProcess;
    }


    public static void preRelease()
    {
        MediaLog.logDebug("SSZSwapFaceProcessor", "preRelease");
        SSZFaceSwapRender.getInstance().unUse();
        sharedOutput = null;
    }


    /**
     * Requires a non-null sharedOutput, which both callers create beforehand. The native call
     * writes its result into sharedOutput and returns whether it succeeded.
     */
    public static boolean runFaceSwap(SSZFaceSwapRender render, Bitmap bitmap, int width, int height)
    {
        sharedOutput.setData("0");
        sharedOutput.setSize(0);
        boolean subProcess = render.faceSwapProcessBitmap(bitmap, width, height, 0, 1, sharedOutput);

        return subProcess;
    }

    @Override
    public void start()
    {
        // Skips silently when either path is empty or the render is already initialised. Unlike
        // swapFace, the setModelPath result is not checked here.
        if (!TextUtils.isEmpty(templatePath) && !TextUtils.isEmpty(modelPath) && !render.isInit())
        {
            render.setTemplatePath(templatePath);
            render.setModelPath(modelPath);
        }
    }



    @Override
    public void process(FaceSwapNode current, GlRenderer renderer, TimelineRenderer timelineRenderer, long time, GraphicInfo target)
    {
        // The source graphic is looked up by the node's index, not taken from target.
        GraphicInfo graphicInfo = timelineRenderer.getGraphicInfoByIndex(current.index);
        if(!render.isInit() || graphicInfo == null || !FeatureFlags.isFaceSwapEnabled())
        {
            return;
        }
        long frameDuration = renderer.getFrameDuration();
        // True only on the first frame inside the window. For a window of 1000–2000 ms and a 33 ms
        // frame: at 1010 the earlier time 977 is outside, so it is true; at 1043 the earlier time
        // 1010 is inside, so it is false.
        boolean justEntered = current.isActiveAt(time) && !current.isActiveAt(time - frameDuration);

        // Reprocesses when the graphic's mode differs from the last upload, or when the node was
        // just entered.
        if(lastFrameId != graphicInfo.getMode() || justEntered)
        {
            Bitmap bitmap;
            if(graphicInfo.isPrimary())
            {
                bitmap = graphicInfo.getBitmap();
            }
            else
            {
                // Non-primary graphics are read back from their GL texture into a new bitmap,
                // which is recycled at the end. sharedOutput is cleared so that a result prepared
                // earlier is not reused for texture content. Primary bitmaps belong to graphicInfo
                // and are left alone.
                bitmap = GlTextureFactory.readBitmap(null, graphicInfo.getTextureId(), graphicInfo.getWidth(), graphicInfo.getHeight(), GLES20.GL_TEXTURE_2D, target.isEnabled());
                if(sharedOutput != null)
                {
                    sharedOutput.setData("0");
                    sharedOutput.setSize(0);
                }
            }

            if (sharedOutput == null)
            {
                sharedOutput = new SSZMediaMMUImageOutputInfo();
            }

            // Only the primary path can reach here with a valid buffer, for example one left by
            // swapFace; that result is uploaded as it is.
            if(sharedOutput.isValid())
            {
                MediaLog.logDebug("SSZSwapFaceProcessor","already pre process swap face, skip");
            }
            else
            {
                if (bitmap == null)
                {
                    // Returning before lastFrameId is updated means the next frame tries again.
                    return;
                }
                MediaLog.logDebug("SSZSwapFaceProcessor","process swap face");
                runFaceSwap(render, bitmap, bitmap.getWidth(), bitmap.getHeight());
            }

            // Runs even when the output is invalid. uploadOutput then returns without touching the
            // texture, while the mode tracking and target state below still update.
            uploadOutput(target, sharedOutput);
            lastFrameId = graphicInfo.getMode();
            target.advanceMode();
            target.setEnabled(false);

            if(!graphicInfo.isPrimary())
            {
                BitmapUtils.recycleBitmap(bitmap);
            }

        }

    }



    /**
     * Resizes target to the output size first, so the width and height given to the upload match
     * the buffer. It binds target's texture, uploads from the native buffer address, then unbinds
     * to 0 so later GL calls do not hit this texture.
     */
    public final void uploadOutput(GraphicInfo target, SSZMediaMMUImageOutputInfo output)
    {
        if(output == null || !output.isValid())
        {
            MediaLog.logVerbose("SSZSwapFaceProcessor", "faceSwapOutputInfo invalid");
            return;
        }

        target.setSize(output.getWidth(), output.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, target.getTextureId());
        SSZMediaNativeUtils.glTexImage2DAddress(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_RGBA, target.getWidth(), target.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, output.getData(), output.getSize());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release()
    {
        if(render != null)
        {
            // Whether sharedOutput is dropped depends on unUse's result, but render is nulled
            // either way, so a second release skips this block.
            if (render.unUse())
            {
                sharedOutput = null;
            }
            render = null;
        }
        MediaLog.logDebug("SSZSwapFaceProcessor", "release");
    }

    @Override
    public void reset2()
    {
        ProcessorHooks.startProcessor(this);
    }


}
