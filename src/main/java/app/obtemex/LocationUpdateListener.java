/*
 * Callback that receives an updated Android Location.
 */
package app.obtemex;

import android.location.Location;

import org.jetbrains.annotations.NotNull;

public interface LocationUpdateListener {
    public void onLocationChanged(@NotNull Location location);
}
