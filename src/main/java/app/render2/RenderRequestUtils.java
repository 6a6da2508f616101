/*
 * Static helpers that take a RenderQueue, for submitting a request and applying a mode.
 */
package app.render2;

public final class RenderRequestUtils {
    public static void submitRequest(RenderQueue queue, RenderRequest request) {
    }

    public static void applyMode(RenderQueue queue, int mode) {
    }
}
