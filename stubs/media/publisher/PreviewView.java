package media.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import app.camera.CameraControl2;
import app.camera.RenderSink;
import app.effect.blend.Renderer;
import app.render2.BitmapListener;
import app.render2.DrawListener;
import app.render2.RenderTarget;
import egl.EglCore;

/**
 * Stand-in for the SDK render engine's camera preview view (not in this tree and not rebuilt): a
 * plain surface that the camera draws nothing into. It is placed by its centre and pivot; a
 * screenshot asked of it is null, as no frame is drawn.
 */
public class PreviewView extends SurfaceView implements ImageSources {

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the view so that its centre is at (x, y) in its parent. */
    public void setCenter(int x, int y) {
        setX(x - getWidth() / 2f);
        setY(y - getHeight() / 2f);
    }

    /** The pivot as fractions of the view's size. */
    public void setPivot(float x, float y) {
        setPivotX(getWidth() * x);
        setPivotY(getHeight() * y);
    }

    @Override
    public void setBitmapListener(BitmapListener listener, CameraControl2 camera) {
        if (listener != null) {
            listener.onBitmapReady(null);
        }
    }

    @Override
    public RenderTarget getRenderer() {
        return null;
    }

    @Override
    public void setup(EglCore.EglConfig config, DrawListener drawListener, RenderSink sink, Renderer renderer) {
    }

    @Override
    public void setGestureHandler(CameraGestureHandler handler) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void release() {
    }
}
