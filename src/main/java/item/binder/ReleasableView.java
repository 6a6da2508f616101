/*
 * Contract for an object that exposes a non-null view and can release it.
 */
package item.binder;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ReleasableView {
    @NotNull
    View getView();

    void release();
}
