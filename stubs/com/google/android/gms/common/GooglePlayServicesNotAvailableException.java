package com.google.android.gms.common;

/** Stand-in for Play Services' exception (Google's repository only): Play Services are missing. */
public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
