package video.combine;

import app.camera.StatusListener;

import media.publisher.MediaPublisher;

/**
 * Forwards effect-load results from the camera to an optional listener.
 */
public class ModelLoader implements StatusListener {
    public MediaPublisher camera;
    public boolean loading;
    public StatusListener listener;

    public ModelLoader(MediaPublisher camera) {
        this.camera = camera;
        loading = false;
    }

    @Override
    public void setEnabled(boolean status) {
        // Either result ends the current attempt before it is forwarded.
        loading = false;
        if (listener != null) listener.setEnabled(status);
    }

    @Override
    public void onMessage(String message) {
        loading = false;
        if (listener != null) listener.onMessage(message);
    }

    public boolean tryLoad() {
        if (isLoading()) return false;
        // Results come back through setEnabled or onMessage on this object; before the camera
        // has its render engine, setEffect does nothing and no result would end the attempt.
        loading = camera.renderEngine != null;
        camera.setEffect(this);
        return loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }
}
