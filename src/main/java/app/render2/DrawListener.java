/*
 * Notified at start and for each drawn texture with its size.
 */
package app.render2;

public interface DrawListener {
    void onDraw(int textureId, int width, int height);

    void onStart();
}
