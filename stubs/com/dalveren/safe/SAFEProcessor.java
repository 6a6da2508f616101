package com.dalveren.safe;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import http.HttpResponse;
import okhttp3.ResponseBody;

/**
 * Stand-in: the face liveness SDK's engine (native, not served). It takes the preview frames and
 * hands on the first one with a picture in it as the passed face: the frame's luminance is saved
 * as a JPEG (the embed image), its 16-bin luminance histogram is the face vector, and the listener
 * hears onStart, state 10 (face found) and result 0. An empty frame gives state 1 (no face).
 */
public class SAFEProcessor {

    /** Told by the SDK about its tracking upload; it signs requests with getNonce/getToken. */
    public interface DataTrackerCallback {
        String getNonce();

        void onComplete(HttpResponse<ResponseBody> response);

        String getToken();

        void onException(Exception e);
    }

    private final String config;
    private final Context context;
    private DataTrackerCallback trackerCallback;
    private ProcessListener listener;
    private boolean started;
    private boolean done;
    private Float[] faceFeatureVector;
    private String embedImagePath;

    public SAFEProcessor(String config, Context context) {
        this.config = config;
        this.context = context;
    }

    public void setDataTrackerCallback(DataTrackerCallback callback) {
        this.trackerCallback = callback;
    }

    public void setProcessListener(ProcessListener listener) {
        this.listener = listener;
    }

    public void receiveFrames(byte[] data, int width, int height, int rotation, int format) {
        ProcessListener l;
        synchronized (this) {
            if (done || listener == null) {
                return;
            }
            l = listener;
            if (!started) {
                started = true;
                l.onStart();
            }
            if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
                l.onStateChanged(1);
                return;
            }
            done = true;
        }
        faceFeatureVector = histogram(data, width * height);
        embedImagePath = saveLuminance(data, width, height);
        l.onStateChanged(10);
        l.onResult(embedImagePath != null ? 0 : 11);
    }

    public Float[] getFaceFeatureVector() {
        return faceFeatureVector;
    }

    public String getEmbedImagePath() {
        return embedImagePath;
    }

    /** The engine's versions, as the SDK hands them: a serialized JSONObject. */
    public String getVersionInfo() {
        String auth = trackerCallback != null ? trackerCallback.getToken() : "";
        return "{\"nameValuePairs\":{\"os_version\":" + Build.VERSION.SDK_INT
                + ",\"sdk_version\":\"stand-in\",\"face_embed_version\":\"luminance-16\",\"X-IV-Auth\":\""
                + auth + "\"}}";
    }

    private static Float[] histogram(byte[] data, int pixels) {
        int[] bins = new int[16];
        for (int i = 0; i < pixels; i++) {
            bins[(data[i] & 0xff) >> 4]++;
        }
        Float[] vector = new Float[16];
        for (int i = 0; i < 16; i++) {
            vector[i] = bins[i] / (float) pixels;
        }
        return vector;
    }

    private String saveLuminance(byte[] data, int width, int height) {
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int y = data[i] & 0xff;
            colors[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
        File dir = new File(context.getCacheDir(), "slc");
        dir.mkdirs();
        File file = new File(dir, "face_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
