/*
 * Builds a non-null View for a given Context, leaving construction to the implementer.
 */
package app.ui3;

import android.content.Context;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewFactory {
    @NotNull
    View createView(@NotNull Context context);
}
