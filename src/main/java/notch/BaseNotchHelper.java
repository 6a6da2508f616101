/*
 * Shared notch lookup. requestNotchInfo clears a window flag through StatusBarUtils, measures the
 * notch height and passes it to dispatchNotch. dispatchNotch fills a NotchProperty from the
 * subclass's hasNotch and getNotchHeight and hands it to the callback.
 */
package notch;

import android.app.Activity;
import android.view.Window;

import statusbar.StatusBarUtils;

public abstract class BaseNotchHelper implements NotchHelper {

    @Override
    public void requestNotchInfo(final Activity activity, final NotchCallback notchCallback) {
        StatusBarUtils.setWindowFlag(activity.getWindow(), false);
        final Window window = activity.getWindow();
        final int notchHeight = getNotchHeight(window);
        dispatchNotch(activity, notchHeight, notchCallback);
    }

    public void dispatchNotch(Activity activity, int notchHeight, NotchCallback notchCallback) {
        // With a null callback nothing is built or measured.
        if (notchCallback != null) {
            NotchProperty notchProperty = new NotchProperty();
            // The height is measured again here, while marginTop takes the value passed in.
            notchProperty.setNotchHeight(getNotchHeight(activity.getWindow()));
            notchProperty.setNotch(hasNotch(activity.getWindow()));
            notchProperty.setMarginTop(notchHeight);
            notchCallback.onNotchInfo(notchProperty);
        }
    }
}
