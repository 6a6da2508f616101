package errorview;

import android.view.View;

import progress.BaseProgressCallback;

/**
 * The view a hybrid page shows when its URL fails to load.
 */
public interface ErrorView extends BaseProgressCallback {
    View getView();

    void show(int errorCode);

    void hide();
}
