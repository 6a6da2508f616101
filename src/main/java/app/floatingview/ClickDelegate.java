/*
 * Wraps a value with overlay click handling: a click or a dismiss first dismisses the current
 * floating view through the shared manager, and a click then runs the subclass action.
 */
package app.floatingview;

import app.media.overlay.PreviewOverlay;

public abstract class ClickDelegate<T> implements PreviewOverlay.OverlayListener {
    public final T value;

    public ClickDelegate(T value) {
        this.value = value;
    }

    public abstract void onClickAction();

    @Override
    public void onClick() {
        FloatingViewManager.INSTANCE.dismissCurrent();
        onClickAction();
    }

    @Override
    public void onDismiss() {
        FloatingViewManager.INSTANCE.dismissCurrent();
    }

    public final T getValue() {
        return value;
    }
}
