/*
 * Loads a Bitmap from its BitmapSource on an AsyncTask worker thread and reports to its
 * BitmapListener on the main thread. onStart runs before the load, then onResult or onCancel, each
 * followed by onFinish. The Uri arguments are never read, and the Job2 methods start the task with
 * no arguments.
 */
package image.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * 基于 AsyncTask 加载 Bitmap 的任务
 */
public class BitmapLoadTask extends AsyncTask<Uri, Void, Bitmap> implements Job2 {
    public BitmapListener listener;
    public BitmapSource source;

    public BitmapLoadTask(BitmapListener listener,BitmapSource source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public Bitmap doInBackground(Uri... uris) {
        // Whatever load returns, null included, is handed unchanged to onResult.
        return source.load();
    }

    @Override
    public void onPreExecute() {
        listener.onStart();
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        listener.onResult(bitmap);
        listener.onFinish();
    }

    @Override
    public void onCancelled(Bitmap bitmap) {
        listener.onCancel();
        listener.onFinish();
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    public void cancelLoad() {
        // Passing true interrupts a running load thread; AsyncTask then calls onCancelled instead
        // of onPostExecute.
        cancel(true);
    }
}
