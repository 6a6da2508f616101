package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Handles file selection callbacks from WebView.
 */
public interface FileChooserCallback {
    /**
     * Opens the file chooser for single-file selection.
     *
     * @param callback ValueCallback that receives the selected file Uri
     */
    void openFileChooser(ValueCallback<Uri> callback);

    /**
     * Opens the file chooser for multi-file selection.
     *
     * @param callback ValueCallback that receives the selected file array
     */
    void openFileChooserMulti(ValueCallback<Uri[]> callback);

    /**
     * Forwards activity results from the platform file picker.
     *
     * @param requestCode picker request code
     * @param resultCode result code
     * @param data picker result data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
