package com.google.android.gms.maps;

import android.location.Location;

/**
 * Stand-in for Google Maps' LocationSource (play-services-maps is on Google's repository only):
 * the interface a map asks for locations through; the app's location code implements it.
 */
public interface LocationSource {

    /** Receives each new location while the source is active. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
