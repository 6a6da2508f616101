package gltexture;

import android.opengl.Matrix;

import com.dalveren.sz.math.SSZMatrix4;

/**
 * The target a texture renderer draws into: its size in pixels and the camera (orthographic
 * projection) that maps pixel coordinates, origin at the bottom left, onto it.
 */
public class RenderTexture {
    public final int width;
    public final int height;
    public final SSZMatrix4 cameraMatrix = new SSZMatrix4();

    public RenderTexture(int width, int height) {
        this.width = width;
        this.height = height;
        Matrix.orthoM(cameraMatrix.val, 0, 0, width, 0, height, -1, 1);
    }
}
