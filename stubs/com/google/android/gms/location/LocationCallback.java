package com.google.android.gms.location;

/** Stand-in for Play Services' LocationCallback: receives the fixes and availability changes of a request. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
