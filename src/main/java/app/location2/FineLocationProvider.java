/*
 * Describes the satellite-based location source for BaseLocationProvider: its provider name, its
 * required fine-location permission and its log tag, all reached through one shared INSTANCE.
 */
package app.location2;

import org.jetbrains.annotations.NotNull;

public final class FineLocationProvider extends BaseLocationProvider {

    @NotNull
    public static final FineLocationProvider INSTANCE = new FineLocationProvider();

    @Override
    @NotNull
    public String getProviderName() {
        // Android's GPS location provider name, paired with the fine-location permission below.
        return "gps";
    }

    @Override
    @NotNull
    public String getPermission() {
        return "android.permission.ACCESS_FINE_LOCATION";
    }

    @Override
    @NotNull
    public String getLogTag() {
        return "FineProvider";
    }

    @Override
    @NotNull
    public String toString() {
        return "FineProvider";
    }

}
