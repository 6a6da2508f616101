package app.runtime;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.abtest.IABTestUtils;
import app.device.DeviceInfo;
import app.nav.RouteGuard;

/**
 * What the app hands its router and upload modules at run time: the route guards asked when no
 * route handler takes a url, and the A/B test reader. Unset: no guards, no A/B test reader.
 */
public class AppRuntimeConfig {
    private static final AppRuntimeConfig INSTANCE = new AppRuntimeConfig();
    private static final List<RouteGuard> routeGuards = new CopyOnWriteArrayList<>();

    @Nullable
    private volatile IABTestUtils abTestUtils;
    @Nullable
    private volatile DeviceInfo deviceInfo;

    public static AppRuntimeConfig getInstance() {
        return INSTANCE;
    }

    public static List<RouteGuard> getRouteGuards() {
        return routeGuards;
    }

    public static void addRouteGuard(RouteGuard guard) {
        routeGuards.add(guard);
    }

    @Nullable
    public IABTestUtils getAbTestUtils() {
        return abTestUtils;
    }

    public void setAbTestUtils(@Nullable IABTestUtils abTestUtils) {
        this.abTestUtils = abTestUtils;
    }

    /** The run-time config itself, as the user agent reads it. */
    public AppRuntimeConfig getConfig() {
        return this;
    }

    /** Unset: null, and the user agent leaves its device values empty. */
    @Nullable
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
