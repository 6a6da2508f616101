/*
 * Sends a URL string to a screen or handler, given an Activity and a JSON parameter string.
 * redirect tries the Navigator first, then the path-keyed entries in handlers, then the route
 * guards from AppRuntimeConfig. An exception in the Navigator stage is logged and the later stages
 * still run.
 */
package app.redirect;

import android.app.Activity;
import android.text.TextUtils;

import app.log.LoggerFacade;

import app.nav.RouteGuard;

import app.runtime.AppRuntimeConfig;

import routing.NavigationPath;
import navigation.Navigator;
import app.router.TokenParser;
import eldanor.route.AppLinkUrlBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import router.AppRouteParams;

import java.util.HashMap;
import java.util.List;

public class AppRedirector {
    private static final String TAG = "AppRedirector";
    private static final Gson GSON = new Gson();
    /**
     * Keys are URL paths without any query part, matching the lookup in redirect.
     */
    public final HashMap<String, RouteHandler> handlers = new HashMap<>();
    public Navigator router;

    public AppRedirector(Navigator navigator) {
        this.router = navigator;
        init();
    }

    /**
     * Stages are tried in this order: a valid AppRouteParams route, then a URL from
     * AppLinkUrlBuilder.resolveUrl, then a handler keyed by the path, then each route guard. The first
     * stage that takes the URL makes this return true. An empty str, or a URL no stage takes,
     * returns false.
     */
    public boolean redirect(Activity activity, String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (TextUtils.isEmpty(str2)) {
            // Empty parameters are replaced so that every later JSON parse has input.
            str2 = TokenParser.defaultParams;
        }
        try {
            AppRouteParams appRouteParams = new AppRouteParams(str);
            if (appRouteParams.isValid()) {
                // str2 has to be a JSON object; an array or malformed text throws here, and
                // control moves on to the handler stage.
                JsonObject json = JsonParser.parseString(str2).getAsJsonObject();
                // A __jmp__ entry in the route's own JSON is copied into the parameters, so either
                // source can select jump.
                if (appRouteParams.getJson().has("__jmp__")) {
                    json.add("__jmp__", appRouteParams.getJson().get("__jmp__"));
                }
                if (json.has("__jmp__")) {
                    // jump is called without the parameters; only push passes them along.
                    this.router.jump(activity, NavigationPath.parse(str));
                } else {
                    this.router.push(activity, NavigationPath.parse(str), json);
                }
                return true;
            }
            String resolveUrl = AppLinkUrlBuilder.INSTANCE.resolveUrl(str);
            if (resolveUrl != null) {
                // The resolved URL is what gets parsed and pushed, not the original str.
                this.router.push(activity, NavigationPath.parse(resolveUrl), JsonParser.parseString(str2).getAsJsonObject());
                return true;
            }
        } catch (Exception e) {
            LoggerFacade.error(TAG, () -> describeRedirectError(e));
        }
        if (!TextUtils.isEmpty(str)) {
            // Example: "shop/item?id=3" is looked up as "shop/item".
            String str3 = str.split("\\?")[0];
            if (this.handlers.containsKey(str3)) {
                RouteHandler routeHandler = this.handlers.get(str3);
                // Lazy handlers get str2 converted to their getType(); if that conversion or the
                // handler throws, the error is logged and the URL still counts as handled.
                // Non-lazy handlers get null parameters.
                if (routeHandler.isLazy()) {
                    if (!TextUtils.isEmpty(str2)) {
                        try {
                            routeHandler.handle(str, GSON.fromJson(str2, routeHandler.getType()));
                        } catch (Exception e2) {
                            LoggerFacade.error(TAG, () -> describeHandlerError(e2));
                        }
                    }
                } else {
                    routeHandler.handle(str, null);
                }
                return true;
            }
        }
        List<RouteGuard> routeGuards = AppRuntimeConfig.getRouteGuards();
        if (routeGuards != null && routeGuards.size() > 0) {
            for (RouteGuard routeGuard : routeGuards) {
                try {
                    // The parameters are parsed again for each guard, and the first guard that
                    // returns true ends the search.
                    if (routeGuard.canNavigate(activity, str, GSON.fromJson(str2, JsonObject.class))) {
                        return true;
                    }
                } catch (Exception unused) {
                    // a failing guard is skipped, the next one is tried
                }
            }
        }
        return false;
    }

    public static String describeRedirectError(Exception e) {
        return "[redirect] exception: " + e.getMessage();
    }

    public static String describeHandlerError(Exception e) {
        return "[redirect] exception: " + e.getMessage();
    }

    public final void init() {
    }
}
