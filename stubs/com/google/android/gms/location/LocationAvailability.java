package com.google.android.gms.location;

/** Stand-in for Play Services' LocationAvailability: whether the provider behind a request can give fixes. */
public final class LocationAvailability {
    private final boolean available;

    public LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
