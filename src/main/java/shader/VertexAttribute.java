package shader;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The quad the filter draws: interleaved x, y, z, u, v per vertex (triangle strip), fed to the position
 * and texture-coordinate attributes. Without given vertices it is the full-view quad, in pixels of the
 * output (the camera matrix is a pixel projection); flipV turns the texture upside down.
 */
public class VertexAttribute extends ShaderVariable<FloatBuffer> {

    public final String positionName;
    public final boolean flipV;
    public float[] vertices;
    public int positionHandle = -1;

    public VertexAttribute(String name, String positionName, boolean flipV, float[] vertices) {
        super(name, null);
        this.positionName = positionName;
        this.flipV = flipV;
        this.vertices = vertices;
    }

    protected float[] quad(int frameWidth, int frameHeight, int width, int height) {
        float hw = width / 2f;
        float hh = height / 2f;
        float top = flipV ? 1f : 0f;
        float bottom = flipV ? 0f : 1f;
        return new float[]{
                -hw, -hh, 0, 0f, bottom,
                hw, -hh, 0, 1f, bottom,
                -hw, hh, 0, 0f, top,
                hw, hh, 0, 1f, top,
        };
    }

    @Override
    public int bind(int programId, int frameWidth, int frameHeight, int width, int height, int sampleSize,
                    boolean asyncMode) {
        handle = GLES20.glGetAttribLocation(programId, name);
        positionHandle = GLES20.glGetAttribLocation(programId, positionName);
        float[] data = vertices != null && vertices.length >= 20 ? vertices : quad(frameWidth, frameHeight, width, height);
        value = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        value.put(data).position(0);
        return 0;
    }

    @Override
    public void apply(SurfaceTexture surfaceTexture, long timeUs) {
        if (value == null) return;
        value.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, value);
        GLES20.glEnableVertexAttribArray(positionHandle);
        value.position(3);
        GLES20.glVertexAttribPointer(handle, 2, GLES20.GL_FLOAT, false, 20, value);
        GLES20.glEnableVertexAttribArray(handle);
    }

    @Override
    public void disable() {
        GLES20.glDisableVertexAttribArray(handle);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }
}
