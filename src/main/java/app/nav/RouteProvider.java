package app.nav;

/**
 * Source of a LegacyRoute; RouteGuard calls getRoute on each registered provider.
 */
@Deprecated
public abstract class RouteProvider {
    public abstract LegacyRoute getRoute();
}
