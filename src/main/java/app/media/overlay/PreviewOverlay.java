/*
 * Describes an overlay that shows one bound object of type T inside a FrameLayout, follows a
 * lifecycle, and must be bound, shown and removed on the main thread.
 */
package app.media.overlay;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleObserver;

import org.jetbrains.annotations.NotNull;

public interface PreviewOverlay<T> extends LifecycleObserver {
    @MainThread
    void bind(T object);
    @MainThread
    void show();
    @MainThread
    void remove();


    /**
     * Callbacks for taps on the overlay and its dismissal.
     */
    interface OverlayListener {
        void onClick();
        void onDismiss();
    }

    void setCallback(OverlayListener listener);

    @MainThread
    void attachTo(@NotNull FrameLayout view);

    View getView();
}
