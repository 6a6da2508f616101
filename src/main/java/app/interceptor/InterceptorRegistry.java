package app.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.router.RouteHandler;

/** The route handlers registered with the app's router; a route guard asks each before it lets a page open. */
public final class InterceptorRegistry {
    private static final List<RouteHandler> routeHandlers = new CopyOnWriteArrayList<>();

    private InterceptorRegistry() {
    }

    public static List<RouteHandler> getRouteHandlers() {
        return routeHandlers;
    }

    public static void addRouteHandler(RouteHandler handler) {
        routeHandlers.add(handler);
    }
}
