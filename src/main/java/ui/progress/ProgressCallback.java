/*
 * Adds a view plus progress, completion and failure callbacks to BaseProgressCallback's contract.
 */
package ui.progress;

import android.view.View;

import progress.BaseProgressCallback;

public interface ProgressCallback extends BaseProgressCallback {
    View getView();

    void onProgress(float progress);

    void onComplete();

    void onFailed();
}
