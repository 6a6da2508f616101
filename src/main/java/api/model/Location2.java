/*
 * Pairs a status code, handed to StatusCode, with boxed longitude and latitude values that Gson
 * maps from same-named keys. Either value can be null, so unboxing needs a check.
 */
package api.model;

import com.google.gson.annotations.SerializedName;

public final class Location2 extends StatusCode {
    @SerializedName("longitude")
    private final Double longitude;

    @SerializedName("latitude")
    private final Double latitude;

    public Location2(int status,Double longitude, Double latitude) {
        super(status);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public final Double getLatitude() {
        return this.latitude;
    }

    public final Double getLongitude() {
        return this.longitude;
    }
}
