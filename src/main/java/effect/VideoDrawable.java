/*
 * Plays a decoded frame sequence as a textured quad during a time window of a rendered video. The
 * quad is sized in content pixels and centered, scaled to fit or fill the content area according
 * to a mode. The position/UV attribute and the texture sampler are separate shader variables:
 * AttributeUvPos builds an interleaved vertex buffer in bind and points both attributes at it in
 * apply. VideoTexture picks a frame by looping elapsed time over the sequence's length and uploads
 * it only on change. draw() compiles lazily once time enters the window and destroys the program
 * after the end.
 */
package effect;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import app.media7.FrameSequence;
import app.range.MediaRange;
import app.range.RangeBase;
import com.dalveren.sz.math.SSZMatrix4;
import ui.utils.GlUtils;
import ui.utils.TextureUnitCounter;
import shader.ShaderVariable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.TimeUnit;

public class VideoDrawable extends BaseFilter {
    /**
     * Window in microseconds; a 1000 ms start becomes 1,000,000 µs.
     */
    public final MediaRange frameTimer;

    /**
     * mode is passed to AttributeUvPos as its fit mode, and the same frame sequence supplies both
     * the quad's aspect ratio and the pixels.
     */
    public VideoDrawable(long startTime, long endTime, FrameSequence videoTexture, int mode, RangeBase<SSZMatrix4> modelMatrixRangeBase) {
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
        addAttribute(new shader.CameraMatrixUniform("u_cameraMatrix", false));
        ShaderVariable<SSZMatrix4> modelMatrix = new shader.MatrixUniform("u_modelMatrix");
        modelMatrix.setRange(modelMatrixRangeBase);
        addAttribute(modelMatrix);
        addAttribute(new shader.MatrixUniform("u_stMatrix", false));
        // The attribute is created with a_texCoord as its own name and a_position as the second
        // one. The comment in apply shows which data each receives.
        addAttribute(new AttributeUvPos("a_texCoord", "a_position", mode, videoTexture));
        // The texture's bounds are the window's start and end in microseconds.
        addAttribute(new VideoTexture("u_texture", videoTexture, frameTimer.getStartTime(), frameTimer.getEndTime()));
    }

    @Override
    public void draw(SurfaceTexture surfaceTexture, long time) {
        // The program is first compiled here, so the sequence's frames are not loaded before the
        // window opens.
        if (frameTimer.contains(time)) {
            if (!initialized) {
                initProgram();
            }
            super.draw(surfaceTexture, time);
        } else if (time > frameTimer.getEndTime() && initialized) {
            destroy();
        }
    }

    @Override
    public void enableBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void disableBlend() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Builds and feeds an interleaved quad of four vertices, each five floats: x, y, z, then u, v.
     * Positions are in pixels centered on the origin.
     */
    public class AttributeUvPos extends ShaderVariable<FloatBuffer> {
        public String uvAttributeName;
        public int uvLocation;
        /**
         * Source of the video width and height. When null, the viewport width and height passed to
         * bind are used instead.
         */
        public FrameSequence sizeProvider;
        /**
         * 0 fits the whole frame inside the content area. 2 fills the area and crops the overflow.
         * Any other value stretches the quad to the full content area.
         */
        public int fitMode;

        /**
         * Template in triangle-strip order: bottom-left, bottom-right, top-left, top-right. V is 1
         * at the bottom so the image is not upside down. bind overwrites the x and y entries of
         * this same array in place.
         */
        public float[] vertices = new float[]{
                -1, -1, 0.f, 0.f, 1.f,
                1, -1, 0.f, 1.f, 1.f,
                -1, 1, 0.f, 0.f, 0.f,
                1, 1, 0.f, 1.f, 0.f,
        };

        public AttributeUvPos(String variableName, String uvAttributeName, int mode, FrameSequence videoTexture) {
            super(variableName, null);
            this.uvAttributeName = uvAttributeName;
            this.fitMode = mode;
            this.sizeProvider = videoTexture;
        }

        @Override
        public void disable() {
            // Turns off both attribute arrays that apply enabled.
            GLES20.glDisableVertexAttribArray(handle);
            GLES20.glDisableVertexAttribArray(uvLocation);
        }

        @Override
        public int bind(int program, int width, int height, int contentWidth, int contentHeight, int screenOrientation, boolean isShared) {
            // Looks up both locations on each bind, because a rebuilt program can place them
            // differently.
            handle = GLES20.glGetAttribLocation(program, name);
            uvLocation = GLES20.glGetAttribLocation(program, uvAttributeName);
            float[] _vertices = vertices;
            int videoWidth = width;
            int videoHeight = height;
            if (sizeProvider != null) {
                videoWidth = sizeProvider.getWidth();
            }
            if (sizeProvider != null) {
                videoHeight = sizeProvider.getHeight();
            }
            // 0：按比例完整显示在内容区域内；2：按比例铺满内容区域
            if (fitMode == 0) {
                // Fit example: content 1080x1920 (ratio 0.5625) and video 1920x1080 (ratio about
                // 1.778). The screen ratio is smaller, so the height shrinks to 1080 / 1.778 = 607
                // and the quad is 1080x607, with bands above and below.
                float screenRatio = 1.0f * contentWidth / contentHeight;
                float videoAspectRatio = 1.0f * videoWidth / videoHeight;
                if (screenRatio > videoAspectRatio) {
                    contentWidth = (int) (videoAspectRatio * contentHeight);
                } else {
                    contentHeight = (int) (contentWidth / videoAspectRatio);
                }
            } else if (fitMode == 2) {
                float screenRatio = 1.0f * contentWidth / contentHeight;
                float videoAspectRatio = 1.0f * videoWidth / videoHeight;
                if (screenRatio > videoAspectRatio) {
                    // Fill example with the same sizes: the screen ratio is smaller, so the width
                    // grows to 1.778 * 1920 = 3413 and the quad is 3413x1920, with its sides
                    // running past the content.
                    contentHeight = (int) (contentWidth / videoAspectRatio);
                } else {
                    contentWidth = (int) (videoAspectRatio * contentHeight);
                }
            }
            // Writes half-sizes into the x and y slots of each vertex. Indices 0 and 10 are the
            // left x values, 5 and 15 the right x values, 1 and 6 the bottom y values, and 11 and
            // 16 the top y values. Integer division truncates, so a width of 1081 gives -540 and
            // 540.
            _vertices[0] = _vertices[10] = -contentWidth / 2;
            _vertices[1] = _vertices[6] = -contentHeight / 2;
            _vertices[5] = _vertices[15] = contentWidth / 2;
            _vertices[11] = _vertices[16] = contentHeight / 2;
            // Allocates a direct buffer in native byte order at four bytes per float, because GL
            // reads client-side vertex arrays straight from it. A new buffer is made on every
            // bind.
            value = ByteBuffer.allocateDirect(_vertices.length * 4).
                    order(ByteOrder.nativeOrder()).
                    asFloatBuffer();
            value.put(_vertices).position(0);
            // Attributes take no texture id, so 0 is returned.
            return 0;
        }

        @Override
        public void apply(SurfaceTexture surfaceTexture, long time) {
            // Rewinding first keeps the buffer position from an earlier apply out of the first
            // pointer call.
            value.position(0);
            // The attribute at uvLocation gets three position floats from offset 0. The one at
            // handle gets two texture floats from offset 3, both with a 20-byte stride.
            GLES20.glVertexAttribPointer(uvLocation, 3, GLES20.GL_FLOAT, false, 20, value);
            GLES20.glEnableVertexAttribArray(uvLocation);
            // Moves to the fourth float so the second attribute starts at u.
            value.position(3);
            GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 20, value);
            GLES20.glEnableVertexAttribArray(handle);
        }

        @NonNull
        @Override
        public String toString() {
            return "SSZAttributeUVPos " + name;
        }
    }

    /**
     * Sampler that uploads frames of a FrameSequence into its own GL texture. When bound as
     * shared, it skips texture creation and uses the id stored by setTextureId.
     */
    public class VideoTexture extends ShaderVariable<Integer> {

        public final FrameSequence videoSource;
        public final long startTime;
        public final long duration;
        public int frameCount;
        /**
         * -1 means nothing has been uploaded, which forces the next apply to load a frame.
         */
        public int currentFrame = -1;
        public boolean isShared;
        /**
         * 0 before any bind, -1 after release.
         */
        public int textureId;
        public int activeUnit;

        public VideoTexture(String variableName, FrameSequence videoTexture, long startTime, long duration) {
            super(variableName, 0);
            this.videoSource = videoTexture;
            this.startTime = startTime;
            this.duration = duration;
        }

        @Override
        public void setTextureId(int textureId) {
            // Has no effect unless the last bind marked this texture shared.
            if (isShared) {
                this.textureId = textureId;
            }
        }

        @Override
        public void disable() {
            // Unbinds this texture's unit and gives it back by decrementing the shared counter
            // that apply incremented; the two calls must pair.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + activeUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            TextureUnitCounter.count--;
        }

        @Override
        public int bind(int program, int width, int height, int contentWidth, int contentHeight, int screenOrientation, boolean isShared) {
            handle = GLES20.glGetUniformLocation(program, name);
            this.isShared = isShared;
            // An unshared bind creates a fresh texture and resets currentFrame so the next apply
            // uploads. A null sequence gives frameCount 0.
            if (!isShared) {
                if (videoSource != null) {
                    frameCount = videoSource.getFrameCount();
                } else {
                    frameCount = 0;
                }
                currentFrame = -1;
                textureId = GlUtils.createTexture();
            }
            // A shared bind returns the id stored by setTextureId, or 0 if none was stored.
            return textureId;
        }

        @Override
        public void release() {
            // Only an owned texture is deleted; a shared id is dropped. In both cases the id
            // becomes -1.
            if (textureId != -1 && !isShared) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = -1;
            } else {
                textureId = -1;
            }
            // Clearing currentFrame makes the next apply after a rebind reload a frame, even if it
            // is the same index.
            currentFrame = -1;
            if (videoSource != null) {
                // Lets the sequence free the bitmap that holds its current frame.
                videoSource.recycleBitmap();
            }
        }

        @Override
        public void apply(SurfaceTexture surfaceTexture, long time) {
            // Claims the next free texture unit from the counter shared across samplers; the
            // increment at the end reserves it.
            activeUnit = TextureUnitCounter.count;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + activeUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // The sequence reports its duration in milliseconds, converted here to microseconds. A
            // null sequence gives 0 and keeps the frame at 0.
            long totalDuration = videoSource != null ? TimeUnit.MILLISECONDS.toMicros(videoSource.getDuration()) : 0;
            int newFrame = 0;
            if (totalDuration > 0) {
                // 按播放时间在总时长内循环取帧
                int frameCount = videoSource.getFrameCount();
                // Example: a 2000 ms sequence of 60 frames starting at 1,000,000 µs. At time
                // 3,500,000 the elapsed time is 2,500,000, modulo 2,000,000 that is 500,000, a
                // quarter of the length, so frame 15. Playback loops once the length is reached.
                newFrame = (int) ((time - startTime) % totalDuration * 1.0f / totalDuration * frameCount);
            }
            // Loads and uploads only when the index changes, so draws that fall within one frame
            // reuse the texture.
            if (videoSource != null && newFrame != currentFrame) {
                videoSource.loadFrame(newFrame);
                videoSource.uploadToTexture(GLES20.GL_TEXTURE_2D, 0);
                currentFrame = newFrame;
            }
            // Points the sampler uniform at the unit chosen above.
            GLES20.glUniform1i(handle, activeUnit);
            TextureUnitCounter.count++;
        }

        @NonNull
        @Override
        public String toString() {
            // Debug text with the name and the current texture id.
            return "SSZUniformGifTexture:" + name + ", " +
                    ",the textureId:" + textureId;
        }
    }

}
