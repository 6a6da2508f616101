/*
 * Builds Texture renderers for still images, frame sequences, videos and multi-layer compositions.
 * Each factory assembles a texture, builds a scale-to-fit TextureRenderConfig for the output size
 * and calls initSurface. The texture is returned only when initSurface succeeds; otherwise it is
 * released and null is returned. Video has two backends, FFmpeg-based and software, and
 * createRender tries one and then falls back to the other.
 */
package app.media7;

import renderinfo.ListRenderInfo;
import renderinfo.MaskRenderInfo;
import renderinfo.MaterialRenderInfo;
import renderinfo.RenderInfo;
import renderinfo.VideoRenderInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalveren.sz.ffmpeg.FfmpegLibrary;
import com.dalveren.videorecorder.videoprocessor.picturevideo.VideoFfmpegRender;

import config.TextureRenderConfig;
import effect.AlphaVideoFilter;
import effect.ImageDrawable;
import effect.VideoDrawable;
import effect.VideoFilter;
import effect.ReleasableDrawable;
import texture.CompositeTexture;
import texture.SoftwareVideoRender;

import renderable.Texture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RenderFactory {

    /**
     * Returns null for null info or a file that can't be decoded to a bitmap. The single image
     * layer gets an effectively unbounded duration, and any exception during building is printed
     * and turns into null.
     */
    public static Texture createBitmapRender(MaterialRenderInfo renderInfo, int outWidth, int outHeight) {
        if(renderInfo == null){
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(renderInfo.sourcePath);
        if (bitmap == null) {
            return null;
        }

        CompositeTexture.Builder optBuild = new CompositeTexture.Builder();
        List<ReleasableDrawable> effects = new ArrayList<>();
        effects.add(new ImageDrawable(bitmap, false, true));

        try{
            Texture texture = optBuild.setLayers(effects).setDuration(Integer.MAX_VALUE).build();

            TextureRenderConfig textureRenderConfig = new TextureRenderConfig.Builder()
                    .setWidth(outWidth)
                    .setHeight(outHeight)
                    .setScaleToFit(true)
                    .build();

            // The decoded bitmap's own size is given to the config as the source size for
            // scale-to-fit.
            textureRenderConfig.setSourceSize(bitmap.getWidth(), bitmap.getHeight());

            if (texture.initSurface(textureRenderConfig)) {
                return texture;
            } else {
                texture.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Wraps the info's path pattern, fps and frame count in a FrameSequence inside a
     * VideoDrawable, whose range runs from 0 to Long.MAX_VALUE microseconds converted to
     * milliseconds. Building the FrameSequence reads frame 1's bounds from disk. No source size is
     * set here, unlike createBitmapRender.
     */
    public static Texture createVideoRender(MaskRenderInfo renderInfo, int outWidth, int outHeight) {
        if(renderInfo == null){
            return null;
        }

        CompositeTexture.Builder optBuild = new CompositeTexture.Builder();
        try{
            Texture texture = optBuild.setDuration(Integer.MAX_VALUE).
                    addLayer(new VideoDrawable(0L, TimeUnit.MICROSECONDS.toMillis(Long.MAX_VALUE),
                            new FrameSequence(renderInfo.getLabel(),renderInfo.sourcePath,renderInfo.fps,renderInfo.frameCount),
                            2, null))
                    .build();

            TextureRenderConfig textureRenderConfig = new TextureRenderConfig.Builder()
                    .setWidth(outWidth)
                    .setHeight(outHeight)
                    .setScaleToFit(true)
                    .build();

            if (texture.initSurface(textureRenderConfig)) {
                return texture;
            } else {
                texture.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public static Texture createFfmpegRender(String videoPath, boolean muted, int outputWidth, int outputHeight, VideoRenderInfo renderInfo) {
        // When the FFmpeg library is unavailable nothing is built and null is returned, which lets
        // createRender fall back.
        if (FfmpegLibrary.isAvailable()) {
            VideoFfmpegRender.Builder render = new VideoFfmpegRender.Builder();
            long startMs = renderInfo.getStartMs();
            long endMs = renderInfo.getMinTimeMs();
            // Enabled info gets a VideoFilter and disabled info an AlphaVideoFilter, both spanning
            // the start time to the minimum time.
            Texture texture = render.setVideoFilter(renderInfo.enabled ? new VideoFilter(startMs, endMs, true, renderInfo.getVolume()) : new AlphaVideoFilter(startMs, endMs, true, renderInfo.getVolume()))
                    .setVideoPath(videoPath)
                    .setDurationMs(renderInfo.getDurationMs())
                    .setMaxTimeMs(renderInfo.getMaxTimeMs())
                    .setMuted(muted)
                    .build();

            TextureRenderConfig.Builder configBuilder = new TextureRenderConfig.Builder()
                    .setWidth(outputWidth)
                    .setHeight(outputHeight)
                    .setScaleToFit(true);

            // The layer is set only when positive and the handler only when non-null, so other
            // values keep the config's defaults.
            if(renderInfo.getLayer() > 0) {
                configBuilder.setLayer(renderInfo.getLayer());
            }

            TextureRenderConfig textureRenderConfig = configBuilder.build();
            if(renderInfo.getHandler() != null) {
                textureRenderConfig.handler = renderInfo.getHandler();
            }

            // Exceptions are not caught in this method, so they reach the caller.
            if (texture.initSurface(textureRenderConfig)) {
                return texture;
            } else {
                texture.release();
            }
        }
        return null;
    }

    /**
     * Same configuration as createFfmpegRender, but on the software backend and without an
     * availability check.
     */
    public static Texture createSoftwareRender(String videoPath, boolean muted, int outputWidth, int outputHeight, VideoRenderInfo renderInfo) {
        SoftwareVideoRender.Builder render = new SoftwareVideoRender.Builder();
        long startMs = renderInfo.getStartMs();
        long endMs = renderInfo.getMinTimeMs();
        Texture texture = render.setVideoFilter(renderInfo.enabled ? new VideoFilter(startMs, endMs, true,renderInfo.getVolume()) : new AlphaVideoFilter(startMs, endMs, true,renderInfo.getVolume()))
                .setVideoPath(videoPath)
                .setDurationMs(renderInfo.getDurationMs())
                .setMaxTimeMs(renderInfo.getMaxTimeMs())
                .setMuted(muted)
                .build();

        TextureRenderConfig.Builder configBuilder = new TextureRenderConfig.Builder()
                .setWidth(outputWidth)
                .setHeight(outputHeight)
                .setScaleToFit(true);

        if(renderInfo.getLayer() > 0) {
            configBuilder.setLayer(renderInfo.getLayer());
        }

        TextureRenderConfig textureRenderConfig = configBuilder.build();
        if(renderInfo.getHandler() != null) {
            textureRenderConfig.handler = renderInfo.getHandler();
        }

        if (texture.initSurface(textureRenderConfig)) {
            return texture;
        } else {
            texture.release();
        }
        return null;
    }

    // fallbackFlag = 1 表示使用 Software Render
    public static Texture createRender(final VideoRenderInfo renderInfo, int outputWidth, int outputHeight,int fallbackFlag){
        // Any flag other than 1 starts with FFmpeg. When the first backend returns null the other
        // is tried once, and null is returned only if both fail. An exception from the first
        // backend bypasses the fallback.
        if(renderInfo == null){
            return null;
        }

        Texture render = null;
        String videoPath = renderInfo.sourcePath;
        boolean muted = renderInfo.muted;

        if (fallbackFlag == 1) {
            render = createSoftwareRender(videoPath, muted, outputWidth, outputHeight,renderInfo);
        } else {
            render = createFfmpegRender(videoPath, muted, outputWidth, outputHeight,renderInfo);
        }

        if(render == null) {
            if (fallbackFlag == 1) {
                render = createFfmpegRender(videoPath, muted, outputWidth, outputHeight,renderInfo);
            } else {
                render = createSoftwareRender(videoPath, muted, outputWidth, outputHeight,renderInfo);
            }
        }

        return render;
    }

    /**
     * Each child builds its own drawable, and null results are dropped. A ClassCastException or
     * any other exception is printed and returns null.
     */
    public static Texture createMultiLayerRender(ListRenderInfo info, int outWidth, int outHeight) {
        CompositeTexture.Builder optBuild = new CompositeTexture.Builder();
        List<ReleasableDrawable> effects = new ArrayList<>();
        boolean layersHandedOff = false;
        try {
            for (RenderInfo renderInfo : info.children) {
                ReleasableDrawable effect = (ReleasableDrawable) renderInfo.build(outWidth, outHeight, null);
                if (effect != null) {
                    effects.add(effect);
                }
            }
            Texture texture = optBuild.setDuration(Integer.MAX_VALUE).setLayers(effects).build();
            // Once build() has the layers they belong to the texture, so the catch destroys
            // drawables only if the failure happened before this point.
            layersHandedOff = true;
            TextureRenderConfig textureRenderConfig = new TextureRenderConfig.Builder().setWidth(outWidth).setHeight(outHeight).setScaleToFit(true).build();
            if (texture.initSurface(textureRenderConfig)) {
                return texture;
            } else {
                texture.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!layersHandedOff) {
                for (ReleasableDrawable built : effects) {
                    built.destroy();
                }
            }
        }
        return null;
    }
}
