/*
 * Concrete request config that passes desired accuracy, minimum update interval in milliseconds
 * and minimum distance in meters straight to its parent.
 */
package app.obtemex;

public final class LocationRequestConfig extends LocationRequestConfig2 {
    public LocationRequestConfig(int desiredAccuracy, long minUpdateIntervalMs, float minUpdateDistanceMeter) {
        super(desiredAccuracy, minUpdateIntervalMs, minUpdateDistanceMeter);
    }
}
