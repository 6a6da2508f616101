/*
 * Empty deprecated type that RouteProvider.getRoute declares as its return type.
 */
package app.nav;

@Deprecated
public class LegacyRoute {
}
