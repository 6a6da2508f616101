/*
 * Draws one input texture at a position and size using a Transform, and frees its resources on
 * release.
 */
package app.render;

public interface RenderOutput {

    void render(int outputX, int outpuY,
                int outputWidth, int outpuHeight, Transform transform, int inputTextureID, boolean update);

    void release();
}
