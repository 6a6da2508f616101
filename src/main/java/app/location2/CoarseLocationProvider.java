/*
 * Describes the network-based location source for BaseLocationProvider: its provider name, its
 * required coarse-location permission and its log tag, all reached through one shared INSTANCE.
 */
package app.location2;

import org.jetbrains.annotations.NotNull;

public final class CoarseLocationProvider extends BaseLocationProvider {

    @NotNull
    public static final CoarseLocationProvider INSTANCE = new CoarseLocationProvider();

    @Override
    @NotNull
    public String getProviderName() {
        // Android's network location provider name, paired with the coarse-location permission
        // below.
        return "network";
    }

    @Override
    @NotNull
    public String getPermission() {
        return "android.permission.ACCESS_COARSE_LOCATION";
    }

    @Override
    @NotNull
    public String getLogTag() {
        return "CoarseProvider";
    }

    @Override
    @NotNull
    public String toString() {
        return "CoarseProvider";
    }

}
