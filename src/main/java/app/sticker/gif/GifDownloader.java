package app.sticker.gif;

import android.content.Context;

import java.io.File;

import app.download2.DownloadManager;

public class GifDownloader {

    /**
     * Download id 103 must match the id GifStickerView passes to getFilePath, or cached files are
     * never found on the next bind.
     */
    public static void downloadGif(Context context, String fullUrl, ResultCallback callback) {
        DownloadManager.getInstance().download(103, fullUrl, new DownloadManager.GifLoadCallback() {
            @Override
            public void onStart() { }

            @Override
            public void onPause() { }

            @Override
            public void onCancel() { }

            @Override
            public void onSuccess(String filePath) {
                // A null callback drops the result; start, pause, resume and cancel are not
                // reported at all.
                if (callback != null) {
                    callback.onResult(true, new File(filePath));
                }
            }

            @Override
            public void onResume() { }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        });
    }
}
