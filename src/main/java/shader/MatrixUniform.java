package shader;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;

/**
 * A mat4 uniform. The texture-transform form (isVideo) takes the matrix of the frame's SurfaceTexture
 * each draw; otherwise its value (identity unless set).
 */
public class MatrixUniform extends ShaderVariable<SSZMatrix4> {

    public final boolean fromSurfaceTexture;
    private final float[] transform = new float[16];

    public MatrixUniform(String name) {
        this(name, false);
    }

    public MatrixUniform(String name, boolean fromSurfaceTexture) {
        super(name, new SSZMatrix4());
        this.fromSurfaceTexture = fromSurfaceTexture;
    }

    @Override
    public int bind(int programId, int frameWidth, int frameHeight, int width, int height, int sampleSize,
                    boolean asyncMode) {
        handle = GLES20.glGetUniformLocation(programId, name);
        return 0;
    }

    @Override
    public void apply(SurfaceTexture surfaceTexture, long timeUs) {
        if (fromSurfaceTexture && surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(transform);
            GLES20.glUniformMatrix4fv(handle, 1, false, transform, 0);
        } else {
            GLES20.glUniformMatrix4fv(handle, 1, false, value.val, 0);
        }
    }
}
