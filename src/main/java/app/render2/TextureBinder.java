/*
 * Static bind and unbind calls that take a RenderTarget.
 */
package app.render2;

public final class TextureBinder {
    public static void bindTarget(RenderTarget target) {
    }

    public static void unbindTarget(RenderTarget target) {
    }
}
