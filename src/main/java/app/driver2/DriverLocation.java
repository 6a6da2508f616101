/*
 * Immutable latitude/longitude pair that Gson maps to JSON keys of the same names. It has value
 * equality: equals compares both doubles with Double.compare and hashCode combines their Double
 * hashes, so equal objects always hash alike.
 */
package app.driver2;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class DriverLocation {
    @SerializedName(value = "latitude")
    private final double latitude;

    @SerializedName(value = "longitude")
    private final double longitude;

    public DriverLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof DriverLocation)) {
            return false;
        }

        final DriverLocation o = (DriverLocation)other;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0,
        // which matches Double.hashCode. Example: two NaN latitudes compare equal and hash equal.
        if (
            Double.compare(this.latitude, o.latitude) != 0
            || Double.compare(this.longitude, o.longitude) != 0
        ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.latitude);
        return result * 31 + Double.hashCode(this.longitude);
    }

    @Override
    @NotNull
    public String toString() {
        return "DriverLocation(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}
