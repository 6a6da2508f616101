package statusbar;

import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for the editor pages.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /** Shows the window full screen (on) or gives the status bar back (off). */
    public static void setWindowFlag(Window window, boolean on) {
        if (window == null) {
            return;
        }
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
