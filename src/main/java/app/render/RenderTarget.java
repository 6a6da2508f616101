/*
 * Output surface for the pipeline: gives a texture of a requested size, starts output and frees
 * it.
 */
package app.render;

public interface RenderTarget {

    void start();

    int createTexture(int width, int height);

    void release();
}
