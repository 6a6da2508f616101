/*
 * Contract for detecting a window's notch, measuring its height and delivering both to a callback.
 */
package notch;

import android.app.Activity;
import android.view.Window;

public interface NotchHelper {

    boolean hasNotch(Window window);

    int getNotchHeight(Window window);

    void requestNotchInfo(Activity activity, NotchCallback notchCallback);
}
