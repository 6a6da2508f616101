/*
 * Declares how location listeners are registered and how the updater is deactivated.
 */
package app.location4;

import android.location.LocationListener;

import org.jetbrains.annotations.NotNull;

public interface LocationUpdater {

    void addListener(@NotNull LocationListener listener);

    void deactivate();
}
