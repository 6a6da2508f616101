package shader;

import android.opengl.Matrix;

import com.dalveren.sz.math.SSZMatrix4;

/**
 * The camera (projection) matrix: an orthographic pixel projection of the output size, centred on the
 * origin, optionally flipped vertically; the given rotation (degrees) turns it about z.
 */
public class CameraMatrixUniform extends MatrixUniform {

    public final boolean flipVertical;
    public final int rotation;

    public CameraMatrixUniform(String name, boolean flipVertical) {
        this(name, flipVertical, 0);
    }

    public CameraMatrixUniform(String name, boolean flipVertical, int rotation) {
        super(name, false);
        this.flipVertical = flipVertical;
        this.rotation = rotation;
    }

    @Override
    public int bind(int programId, int frameWidth, int frameHeight, int width, int height, int sampleSize,
                    boolean asyncMode) {
        int result = super.bind(programId, frameWidth, frameHeight, width, height, sampleSize, asyncMode);
        float halfW = Math.max(1, width) / 2f;
        float halfH = Math.max(1, height) / 2f;
        SSZMatrix4 m = value;
        if (flipVertical) {
            Matrix.orthoM(m.val, 0, -halfW, halfW, halfH, -halfH, -1f, 1f);
        } else {
            Matrix.orthoM(m.val, 0, -halfW, halfW, -halfH, halfH, -1f, 1f);
        }
        if (rotation != 0) {
            Matrix.rotateM(m.val, 0, rotation, 0f, 0f, 1f);
        }
        return result;
    }
}
