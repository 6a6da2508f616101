package decoder;

import android.hardware.Camera;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import scanview.ImageSources;

/**
 * Decodes one legacy-camera preview frame off the main thread: the frame's luminance, turned
 * upright when the screen is in portrait, goes to the view's processData.
 */
public class OrderCompleteInfo extends AsyncTask<Void, Void, CaptchaResult> {

    private final Camera camera;
    private final byte[] data;
    private final ImageSources view;
    private final boolean portrait;

    public OrderCompleteInfo(@NonNull Camera camera, @NonNull byte[] data, @NonNull ImageSources view, boolean portrait) {
        this.camera = camera;
        this.data = data;
        this.view = view;
        this.portrait = portrait;
    }

    @NonNull
    public OrderCompleteInfo start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return this;
    }

    @Override
    protected CaptchaResult doInBackground(Void... params) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        byte[] frame = data;
        if (portrait) {
            frame = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    frame[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int w = width;
            width = height;
            height = w;
        }
        return view.processData(frame, width, height);
    }
}
