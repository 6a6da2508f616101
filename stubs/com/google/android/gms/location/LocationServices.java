package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for Play Services' LocationServices: hands out the fused provider client. */
public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
