package media.publisher;

import app.camera.CameraControl2;
import app.camera.RenderSink;
import app.effect.blend.Renderer;
import app.render2.BitmapListener;
import app.render2.DrawListener;
import app.render2.RenderTarget;
import egl.EglCore;

/**
 * Stand-in for the SDK render engine's camera preview contract (not in this tree and not
 * rebuilt): what the publisher asks of the view that shows the camera (PreviewView).
 */
public interface ImageSources {

    /** The listener gets the preview's next frame as a bitmap. */
    void setBitmapListener(BitmapListener listener, CameraControl2 camera);

    /** The preview's draw target, or null when it has none. */
    RenderTarget getRenderer();

    void setup(EglCore.EglConfig config, DrawListener drawListener, RenderSink sink, Renderer renderer);

    void setGestureHandler(CameraGestureHandler handler);

    void refresh();

    void release();
}
