package engine;

import android.content.Context;

import app.camera.CameraControl2;
import app.camera.CameraStateCallback;
import app.camera.PreviewCallback;
import app.camera.RenderSink;
import app.camera.StatusListener;
import geometry.transform.CameraConfig2;

/**
 * Stand-in for the SDK's camera engine factory (the native camera engine is not in this tree and
 * not rebuilt): it makes a camera that opens no device and so delivers no
 * frames; zoom and autofocus are not supported (false).
 */
public final class EngineFactory {
    private EngineFactory() {
    }

    public static CameraControl2 createLegacyCamera(boolean textureMode, CameraStateCallback callback, boolean front) {
        return new Camera();
    }

    public static CameraControl2 createCamera(Context context, CameraStateCallback callback, boolean front) {
        return new Camera();
    }

    private static final class Camera implements CameraControl2 {
        @Override
        public void initialize(CameraConfig2 config, Context context, RenderSink renderSink) {
        }

        @Override
        public void dispose() {
        }

        @Override
        public void waitUntilIdle() {
        }

        @Override
        public void configure(int width, int height, int frameRate) {
        }

        @Override
        public void setListener(StatusListener listener) {
        }

        @Override
        public boolean setZoom(float level) {
            return false;
        }

        @Override
        public void setOrientation(int degrees) {
        }

        @Override
        public boolean setAutoFocus(boolean enable) {
            return false;
        }

        @Override
        public void setFocusPoint(PreviewCallback previewCallback, float x, float y) {
        }
    }
}
