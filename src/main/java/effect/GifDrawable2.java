/*
 * Plays an animated GIF as a textured quad during a time window of a rendered video, using the
 * same camera, model and st matrix shader as the still-image drawable. draw() builds the program
 * lazily once time enters the window and destroys it after the end. The inner GifTexture decodes
 * the file, picks a frame from elapsed time looping over the GIF's length, and uploads it to a GL
 * texture only when the frame index changes. It takes a texture unit from the process-wide
 * TextureUnitCounter in apply and hands it back in disable.
 */
package effect;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import app.range.MediaRange;
import app.range.RangeBase;
import com.dalveren.sz.math.SSZMatrix4;
import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;
import ui.utils.GlUtils;
import ui.utils.TextureUnitCounter;
import shader.ShaderVariable;

import java.util.concurrent.TimeUnit;

public class GifDrawable2 extends BaseFilter {

    /**
     * Window in microseconds, converted from the millisecond arguments.
     */
    public final MediaRange frameTimer;
    public GifTexture gifTexture;

    /**
     * Short form with no model-matrix range.
     */
    public GifDrawable2(long startTime, long endTime, String path, float[] vecs, int matrix) {
        this(startTime, endTime, path, vecs, matrix, null);
    }

    @Override
    public void draw(SurfaceTexture surfaceTexture, long time) {
        if (frameTimer.contains(time)) {
            // Lazy compile means the GIF is not opened and decoded until the window is first
            // reached.
            if (!initialized) {
                initProgram();
            }
            super.draw(surfaceTexture, time);
        } else if (time > frameTimer.getEndTime() && initialized) {
            destroy();
        }
    }


    @Override
    public void disableBlend() {
        super.disableBlend();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void enableBlend() {
        super.enableBlend();
        GLES20.glEnable(GLES20.GL_BLEND);
        // The same premultiplied-alpha blend as the still-image drawable.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public GifDrawable2(long startTime, long endTime, String path, float[] vecs, int matrix, RangeBase<SSZMatrix4> modelMatrixRangeBase) {
        super(null, "uniform mat4 u_cameraMatrix;\n" +
                "uniform mat4 u_modelMatrix;\n" +
                "uniform mat4 u_stMatrix;\n" +
                "attribute vec4 a_position;\n" +
                "attribute vec4 a_texCoord;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main() {\n" +
                "  gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n" +
                "  v_texCoord = (u_stMatrix * a_texCoord).xy;\n" +
                "}\n", "precision mediump float;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D u_texture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(u_texture, v_texCoord);\n" +
                "}\n", false);
        frameTimer = new MediaRange(TimeUnit.MILLISECONDS.toMicros(startTime),
                TimeUnit.MILLISECONDS.toMicros(endTime));
        addAttribute(new shader.CameraMatrixUniform("u_cameraMatrix", false, matrix));
        ShaderVariable<SSZMatrix4> modelMatrix = new shader.MatrixUniform("u_modelMatrix");
        modelMatrix.setRange(modelMatrixRangeBase);
        addAttribute(modelMatrix);
        addAttribute(new shader.MatrixUniform("u_stMatrix", false));
        // The path is handed to the texture as its name, with the window's start and end in
        // microseconds. Frame selection measures elapsed time from that start.
        addAttribute(gifTexture = new GifTexture("u_texture",
                path,
                frameTimer.getStartTime(), frameTimer.getEndTime()));
        addAttribute(new shader.VertexAttribute("a_texCoord", "a_position", false, vecs));
    }

    /**
     * Sampler that decodes a GIF file into its own GL texture. When bound as shared, it opens
     * nothing and creates nothing, and uses an id stored by setTextureId instead.
     */
    public class GifTexture extends ShaderVariable<Integer> {

        public final String name;
        public final long startTime;
        public final long duration;
        public GifTexImage2D gifImage;
        public int frameCount;
        /**
         * -1 means no frame has been uploaded, so the first apply with a loaded GIF always
         * uploads, because computed frames are never negative.
         */
        public int currentFrame = -1;
        public boolean isShared;
        /**
         * 0 before any bind, -1 after release.
         */
        public int textureId;
        public int activeUnit;

        public GifTexture(String variableName, String name, long startTime, long duration) {
            super(variableName, 0);
            this.name = name;
            this.startTime = startTime;
            this.duration = duration;
        }

        /**
         * Has no effect unless the last bind marked this texture shared.
         */
        @Override
        public void setTextureId(int textureId) {
            if (isShared) {
                this.textureId = textureId;
            }
        }

        @Override
        public void disable() {
            // Unbinds this sampler's unit and decrements the shared counter, undoing the increment
            // in apply; each apply needs a matching disable or later samplers get shifted units.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + activeUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            TextureUnitCounter.count--;
        }

        @Override
        public int bind(int program, int width, int height, int contentWidth, int contentHeight, int screenOrientation, boolean isShared) {
            handle = GLES20.glGetUniformLocation(program, name);
            this.isShared = isShared;
            // An unshared bind opens the file at the path. A decode error is swallowed and leaves
            // gifImage as it was (null on the first bind), which gives frameCount 0 and a texture
            // that apply binds but never fills.
            if (!isShared) {
                try {
                    GifOptions options = new GifOptions();
                    gifImage = new GifTexImage2D(new InputSource.FileSource(name), options);
                } catch (Exception e) {
                }
                if (gifImage != null) {
                    frameCount = gifImage.getNumberOfFrames();
                } else {
                    frameCount = 0;
                }
                currentFrame = -1;
                // Every unshared bind makes a fresh texture and resets currentFrame, so the next
                // apply uploads again.
                textureId = GlUtils.createTexture();
            }
            // A shared bind returns whatever id setTextureId last stored, or 0 if none was stored.
            return textureId;
        }

        @Override
        public void release() {
            // Only an owned texture is deleted; a shared id is dropped without deletion. In both
            // cases the id becomes -1.
            if (textureId != -1 && !isShared) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = -1;
            } else {
                textureId = -1;
            }
            if (gifImage != null) {
                // Frees the decoder's native frame data.
                gifImage.recycle();
            }
        }

        @Override
        public void apply(SurfaceTexture surfaceTexture, long time) {
            // Claims the next free unit from the counter shared by all samplers in the pass; the
            // increment at the end reserves it.
            activeUnit = TextureUnitCounter.count;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + activeUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // GIF duration is in milliseconds. Converting it to microseconds matches the time
            // argument, and an unloaded GIF gives 0, which pins the frame at 0.
            long totalDuration = gifImage != null ? TimeUnit.MILLISECONDS.toMicros(gifImage.getDuration()) : 0;
            int newFrame = 0;
            if (totalDuration > 0) {
                // 按播放时间在GIF时长内循环取帧
                int frameCount = gifImage.getNumberOfFrames();
                // Example: a 1000 ms GIF with 10 frames and start 2,000,000 µs. At time 2,350,000
                // the elapsed time is 350,000, modulo 1,000,000 that is still 350,000, times 10
                // frames gives 3.5, so frame 3. At 3,350,000 it loops back to frame 3.
                newFrame = (int) ((time - startTime) % totalDuration * 1.0f / totalDuration * frameCount);
            }
            // Decoding and uploading happen only on a frame change, so many draws within one GIF
            // frame reuse the texture contents.
            if (gifImage != null && newFrame != currentFrame) {
                gifImage.seekToFrame(newFrame);
                gifImage.glTexImage2D(GLES20.GL_TEXTURE_2D, 0);
                currentFrame = newFrame;
            }
            // Points the sampler uniform at the unit chosen above.
            GLES20.glUniform1i(handle, activeUnit);
            TextureUnitCounter.count++;
        }

        @NonNull
        @Override
        public String toString() {
            // Debug text with the path and the current texture id.
            return "SSZUniformGifTexture:" + name + ", " +
                    ",the textureId:" + textureId;
        }
    }
}
