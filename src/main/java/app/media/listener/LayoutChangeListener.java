/*
 * Receives global layout callbacks from a view tree and ignores them.
 */
package app.media.listener;

import android.view.ViewTreeObserver;

public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
    }
}
