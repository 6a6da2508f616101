/*
 * Plays a numbered PNG frame sequence, unpacked from a zip, as a looping texture on a fitted quad
 * during a time window. loadSequence extracts the archive into a cache folder, finds the group
 * folder that holds a JSON file of the same name, and reads the first part's size, frame count and
 * rate into a FrameSequence. The filter registers matrix uniforms, a quad sized to the sequence's
 * aspect, and a texture uniform. That uniform picks the frame from elapsed time and uploads it
 * only when the index changes. Drawing uses the same lazy-create-and-release window as the other
 * filters.
 */
package effect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.videoengine.decode.st.STData;
import com.dalveren.sz.videoengine.decode.st.STPart;

import app.context.ContextHolder;

import app.files.FileUtils;
import app.files.StringUtils;
import app.files.ZipExtractor;

import ui.utils.GlUtils;
import ui.utils.TextureUnitCounter;

import json.JsonUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.range.MediaRange;
import app.range.RangeBase;

import app.media7.FrameSequence;

import shader.CameraMatrixUniform;
import shader.MatrixUniform;
import shader.ShaderVariable;

public class SequenceFilter extends BaseFilter {
    /**
     * Microseconds, converted from the millisecond constructor arguments.
     */
    public final MediaRange timeRange;
    public final String sequenceName;

    /**
     * Any exception, such as one caused by a null parts map, is printed and the method returns
     * null.
     */
    public static FrameSequence loadSequence(String path, boolean isVideo) {
        try {
            Context context = ContextHolder.getContext();
            // Videos and images use separate folders. An existing folder is emptied first, so each
            // call replaces what the previous call of the same kind extracted.
            File stRootDir =
                new File(
                    context.getExternalCacheDir(), isVideo ? "stvideo" : "stpng"
                );

            if (!stRootDir.exists()) {
                stRootDir.mkdir();
            } else {
                FileUtils.clearDirectory(stRootDir);
            }

            String stDirPath = stRootDir.getPath();
            File zipFile = new File(path);
            ZipExtractor.unzip(zipFile, stDirPath);

            String groupId = "";
            File rootFile = new File(stDirPath);
            String[] children = rootFile.list();
            String configPath = "";
            // Only the first child that holds child/child.json is used. When none matches, groupId
            // and configPath stay empty, and so do the pattern and source name built below.
            if (children != null) {
                // 查找包含同名 json 配置文件的子目录
                for (String child : children) {
                    String candidatePath =
                        stDirPath + File.separator + child + File.separator + child
                            + ".json";
                    File configFile = new File(candidatePath);
                    if (configFile.exists() && configFile.isFile()) {
                        groupId = child;
                        configPath = candidatePath;
                        break;
                    }
                }
            }

            String configJson = FileUtils.readTextFile(context, configPath);
            STData stData =
                JsonUtils.gson.fromJson(configJson, STData.class);
            Map<String, STPart> parts = stData.parts;
            // Takes the first key in the map's iteration order and ignores any other parts.
            String partId = null;
            if (parts != null && parts.size() > 0) {
                Set<String> keys = parts.keySet();
                for (String key : keys) {
                    partId = key;
                    break;
                }
            }
            STPart partData = parts.get(partId);
            int width = partData.width;
            int height = partData.height;
            int frameCount = partData.frameCount;
            int frameRate = partData.targetFPS;

            // With %03d formatting, index 7 of part p gives p_007.png inside the group's p folder.
            String filePattern =
                StringUtils.isEmpty(groupId)
                    ? ""
                    : stDirPath
                        + "/"
                        + groupId
                        + "/"
                        + partId
                        + "/"
                        + partId
                        + "_%03d.png";
            String sourceName =
                StringUtils.isEmpty(groupId)
                    ? ""
                    : stDirPath + File.separator + groupId;
            FrameSequence frameSequence =
                new FrameSequence(sourceName, filePattern,
                    frameRate, frameCount, width, height);
            return frameSequence;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * frameSequence must be non-null because its sourceName is read at the end. The texture
     * uniform is anchored at the window start, so frame 0 is selected when the window begins.
     */
    public SequenceFilter(long start, long end, FrameSequence frameSequence,
        int fitMode, RangeBase<SSZMatrix4> modelMatrix, boolean realtime) {
        super(
            null,
            // language=GLSL
            "uniform mat4 u_cameraMatrix;\n"
                + "uniform mat4 u_modelMatrix;\n"
                + "uniform mat4 u_stMatrix;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec4 a_texCoord;\n"
                + "varying vec2 v_texCoord;\n"
                + "void main() {\n"
                + "  gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n"
                + "  v_texCoord = (u_stMatrix * a_texCoord).xy;\n"
                + "}\n",
            // language=GLSL
            "precision mediump float;\n"
                + "varying vec2 v_texCoord;\n"
                + "uniform sampler2D u_texture;\n"
				+ "void main() {\n"
                + "  gl_FragColor = texture2D(u_texture, v_texCoord);\n"
                + "}\n",
            false
        );

        timeRange =
            new MediaRange(
                TimeUnit.MILLISECONDS.toMicros(start),
                TimeUnit.MILLISECONDS.toMicros(end)
            );

        addAttribute(
            new CameraMatrixUniform("u_cameraMatrix", false)
        );
        MatrixUniform matrixAttribute =
            new MatrixUniform(
                "u_modelMatrix"
            );
        matrixAttribute.setRange(modelMatrix);
        addAttribute(matrixAttribute);
        addAttribute(
            new MatrixUniform(
                "u_stMatrix",
                false
            )
        );
        addAttribute(new FitQuadAttribute(
            "a_texCoord",
            "a_position",
            fitMode,
            frameSequence
        ));
        addAttribute(
            new TextureUniform(
                "u_texture",
                frameSequence,
                timeRange.getStartTime()
            )
        );

        this.sequenceName = frameSequence.sourceName;
    }

    /**
     * Nothing is drawn before the start, and the program is created on entry. After the end it is
     * released once; release clears initialized, so seeking back rebuilds the texture and restarts
     * frame tracking.
     */
    @Override public void draw(SurfaceTexture tex, long frameTimeUs) {
        if (timeRange.contains(frameTimeUs)) {
            if (!initialized) {
                initProgram();
            }
            super.draw(tex, frameTimeUs);
        } else if (frameTimeUs > timeRange.getEndTime()) {
            if (initialized) {
                release();
            }
        }
    }

    /**
     * Source colour is added as it is and the destination is scaled by one minus the source alpha.
     */
    @Override public void enableBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override public void disableBlend() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Quad of interleaved x, y, z, u, v values (20 bytes per vertex) in strip order bottom-left,
     * bottom-right, top-left, top-right, covering the whole texture with v at 1 on the bottom row.
     * bind overwrites the positions in this array.
     */
    public static class FitQuadAttribute extends ShaderVariable<FloatBuffer> {
        public float[] vertices = {
            // @formatter:off
            -1.f, -1.f, 0, 0.f, 1.f, // bottom left
            1.f, -1.f, 0, 1.f, 1.f, // bottom right
            -1.f, 1.f, 0, 0.f, 0.f, // top left
            1.f, 1.f, 0, 1.f, 0.f, // top right
            // @formatter:on
        };
        public String positionName;
        public int positionHandle;
        public int fitMode;
        public FrameSequence sequence;

        public FitQuadAttribute(String name, String positionName,
            int fitMode, FrameSequence sequence) {
            super(name, null);
            this.positionName = positionName;
            this.fitMode = fitMode;
            this.sequence = sequence;
        }

        @Override public void disable() {
            GLES20.glDisableVertexAttribArray(handle);
            GLES20.glDisableVertexAttribArray(positionHandle);
        }

        @Override
        public int bind(int programId, int frameWidth, int frameHeight,
            int width, int height, int sampleSize, boolean asyncMode) {
            handle = GLES20.glGetAttribLocation(programId, name);
            positionHandle =
                GLES20.glGetAttribLocation(programId, positionName);
            float[] coord = vertices;
            float widthHeightRatio;
            int w = frameWidth;
            int h = frameHeight;
            // The sequence's own size sets the aspect when a sequence is present; otherwise the
            // frame size passed to bind is used.
            if (sequence != null) {
                w = sequence.getWidth();
                h = sequence.getHeight();
            }
            // Mode 0 shrinks one view side so the quad fits inside the view, mode 2 grows one side
            // so it covers the view, and other modes keep the view size. Example: a 400x200
            // sequence (r 2) in a 1080x1920 view (rView 0.5625). Mode 0 sets height to 540, giving
            // x ±540 and y ±270; mode 2 sets width to 3840, giving x ±1920 and y ±960.
            if (fitMode == 0) { //aspect fit
                float r = 1.0f * w / h;
                float rView = 1.0f * width / height;
                if (rView > r) {
                    widthHeightRatio = 1.0f * r;
                    width = (int) (widthHeightRatio * height);
                } else {
                    widthHeightRatio = 1.0f * r;
                    height = (int) (width / widthHeightRatio);
                }
            } else if (fitMode == 2) { //aspect fill
                float r = 1.0f * w / h;
                float rView = 1.0f * width / height;
                if (rView > r) {
                    widthHeightRatio = 1.0f * r;
                    height = (int) (width / widthHeightRatio);
                } else {
                    widthHeightRatio = 1.0f * r;
                    width = (int) (widthHeightRatio * height);
                }
            }
            // Offsets 0, 5, 10, 15 hold each vertex's x and 1, 6, 11, 16 hold each y. width / 2 is
            // integer division before the cast.
            coord[0] = coord[10] = (float) -(width / 2);
            coord[5] = coord[15] = (float) (width / 2);
            coord[1] = coord[6] = (float) -(height / 2);
            coord[11] = coord[16] = (float) (height / 2);

            // Direct native-order memory, rewound after filling so that apply's pointers start at
            // the first vertex. Returning 0 means this variable supplies no texture.
            value =
                ByteBuffer.allocateDirect(coord.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            value.put(coord).position(0);

            return 0;
        }

        @Override public void apply(SurfaceTexture surfaceTexture, long time) {
            value.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT,
                false, 20, value);
            GLES20.glEnableVertexAttribArray(positionHandle);
            // Both pointers read the same buffer from its current position with a 20-byte stride,
            // so position 3 starts at the first u.
            value.position(3);
            GLES20.glVertexAttribPointer(
                handle, 2, GLES20.GL_FLOAT,
                false,
                20, value
            );
            GLES20.glEnableVertexAttribArray(handle);
        }

        @Override public @NonNull String toString() {
            return "SSZAttributeUVPos " + name;
        }
    }

    /**
     * Holds the GL texture that receives the sequence's current frame. In synchronous mode bind
     * generates the texture and reads the timing. In async mode (ready) bind creates nothing, the
     * id arrives from BaseFilter through setTextureId, and release leaves the texture undeleted.
     */
    public static class TextureUniform extends ShaderVariable<Integer> {
        public final FrameSequence sequence;
        public long startTime;
        public int textureId;
        public int textureUnit;
        public boolean ready;
        public int frameCount;
        public long frameDuration;
        /**
         * -1 forces an upload on the first apply after bind or release.
         */
        public int lastFrameIndex = -1;
        /**
         * Lets bind restore startTime after release has set it to -1.
         */
        private final long rangeStartTime;

        public TextureUniform(String name, FrameSequence sequence,
            long startTimeUs) {
            super(name, 0);
            this.sequence = sequence;
            this.startTime = startTimeUs;
            this.rangeStartTime = startTimeUs;
        }

        @Override public void setTextureId(int value) {
            if (ready) {
                textureId = value;
            }
        }

        @Override public void disable() {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            TextureUnitCounter.count--;
        }

        @Override
        public int bind(int programId, int frameWidth, int frameHeight,
            int viewressWidth, int viewressHeight, int sampleSize, boolean asyncMode) {
            handle = GLES20.glGetUniformLocation(programId, name);
            // ready mirrors asyncMode. When it is false, the frame count and the duration
            // (converted from milliseconds to microseconds) are read and a fresh texture is
            // generated.
            ready = asyncMode;
            startTime = rangeStartTime;
            if (!asyncMode) {
                if (sequence != null) {
                    frameCount = sequence.getFrameCount();

                    long durationMs = sequence.getDuration();
                    frameDuration = TimeUnit.MILLISECONDS.toMicros(durationMs);
                } else {
                    frameCount = 0;
                }

                lastFrameIndex = -1;
                textureId = GlUtils.generateTexture();
            }
            // A positive id makes BaseFilter adopt it as the filter's texture and pass it to every
            // variable.
            return textureId;
        }

        @Override public void release() {
            // The texture is deleted only when this instance generated it; both branches reset the
            // id and the start time.
            if (textureId != -1 && !ready) {
                GLES20.glDeleteTextures(1, new int[]{ textureId }, 0);
                textureId = -1;
                startTime = -1;
            } else {
                textureId = -1;
                startTime = -1;
            }
            lastFrameIndex = -1;
            if (sequence != null) {
                sequence.recycleBitmap();
            }
        }

        @Override public void apply(SurfaceTexture surfaceTexture, long time) {
            // Takes the next unit from the shared counter and increments the counter after setting
            // the sampler. disable decrements it, so each apply must be paired with a disable in
            // the same draw.
            textureUnit = TextureUnitCounter.count;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            // Frames loop over the sequence duration: index = (elapsed mod duration) / duration *
            // frameCount, truncated. Example: 2000 ms (2,000,000 µs) and 50 frames, at 2,500,000
            // µs after the start, gives 500,000 / 2,000,000 * 50 = 12.5, so frame 12. A zero
            // duration keeps frame 0.
            int frameIndex = 0;
            long segTime = time - startTime;
            if (frameDuration != 0) {
                frameIndex =
                    (int) (segTime % frameDuration * 1.f / frameDuration
                        * frameCount);
            }
            // Frames are loaded only when the index changes. Binding the texture above matters
            // because the upload is given only the GL_TEXTURE_2D target, not an id.
            if (frameIndex != lastFrameIndex) {
                if (sequence != null) {
                    sequence.loadFrame(frameIndex);
                    sequence.uploadToTexture(GLES20.GL_TEXTURE_2D, 0);
                    lastFrameIndex = frameIndex;
                }
            }

            GLES20.glUniform1i(handle, textureUnit);
            TextureUnitCounter.count++;
        }

        @Override public @NonNull String toString() {
            return "SSZUniformGifTexture:" + name + ", ,the textureId:"
                + textureId;
        }
    }
}
