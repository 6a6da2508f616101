package progress;

import com.dalveren.android.hybrid.HybridActivity;

/**
 * A part of a hybrid page's screen (title bar, progress, error view), told which page it serves.
 */
public interface BaseProgressCallback {
    void setActivity(HybridActivity activity);
}
