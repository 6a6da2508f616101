package display;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import notch.BaseNotchHelper;
import notch.NotchCallback;
import statusbar.StatusBarUtils;

/**
 * The editor pages' notch helper (not an event bus): a page registers itself with its NotchCallback,
 * and on each request (focus change, refresh) the notch of its window is measured and handed to that
 * callback, which moves the page's top bar below it. A region change hides the page's status bar.
 */
public final class MediaEventBus {
    private static final MediaEventBus INSTANCE = new MediaEventBus();

    private final BaseNotchHelper notchHelper = new CutoutNotchHelper();

    private MediaEventBus() {
    }

    public static MediaEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity, NotchCallback callback) {
        // Pages register before their views are set: the first measure runs once the page's creation is done.
        new Handler(Looper.getMainLooper()).post(() -> requestNotchInfo(activity, callback));
    }

    public void registerNotchCallback(Activity activity, NotchCallback callback) {
        register(activity, callback);
    }

    /** Nothing is kept for a page between its requests, so there is nothing to drop. */
    public void unregister(Activity activity, NotchCallback callback) {
    }

    public void requestNotchInfo(Activity activity, NotchCallback callback) {
        if (activity != null && callback != null) {
            notchHelper.requestNotchInfo(activity, callback);
        }
    }

    public void requestNotch(Activity activity, NotchCallback callback) {
        requestNotchInfo(activity, callback);
    }

    public void refresh(Activity activity, NotchCallback callback) {
        requestNotchInfo(activity, callback);
    }

    public void notifyWindowFocus(Activity activity, NotchCallback callback) {
        requestNotchInfo(activity, callback);
    }

    public void notifyFocusChanged(Activity activity, NotchCallback callback) {
        requestNotchInfo(activity, callback);
    }

    /** The region left the status bar out: the page's window hides it and takes the whole screen. */
    public static void notifyRegionChanged(Activity activity) {
        StatusBarUtils.setWindowFlag(activity.getWindow(), true);
    }

    /** Reads the notch from the window's display cutout (Android P and later). */
    static final class CutoutNotchHelper extends BaseNotchHelper {

        @Override
        public boolean hasNotch(Window window) {
            return getNotchHeight(window) > 0;
        }

        @Override
        public int getNotchHeight(Window window) {
            if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return 0;
            }
            View decor = window.getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            return cutout == null ? 0 : cutout.getSafeInsetTop();
        }
    }
}
