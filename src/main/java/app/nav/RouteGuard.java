/*
 * Decides whether a navigation check passes by asking the interceptor registry's route handlers
 * first and the route providers second. canNavigate returns true as soon as a handler returns
 * false from handleRoute; only when every handler returns true, or there are none, are providers
 * consulted.
 */
package app.nav;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.interceptor.InterceptorRegistry;
import app.router.RouteHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonObject;

public class RouteGuard {

    /**
     * Filled once with page names in the static block when the class loads.
     */
    public static final Set<String> restrictedPages = new HashSet<>();

    static {
        restrictedPages.add("ShopeeLiveStreamingPush");
        restrictedPages.add("ShopeeLiveStreamingShow");
        restrictedPages.add("ShopeeLiveStreamingReplay");
        restrictedPages.add("ShopeeFeedsEditPage");
        restrictedPages.add("ShopeeFeedsCreatePost");
        restrictedPages.add("ShopeeLiveQuiz");
        restrictedPages.add("ShopeeARCatchGame");
        restrictedPages.add("ShopeeFeedsStoryUserFlow");
        restrictedPages.add("ShopeeFeedsCreateStory");
        restrictedPages.add("FeedsYoutubePreview");
    }

    /**
     * Not assigned in this class; it must be set before canNavigate runs, because the loop
     * iterates it directly.
     */
    public ArrayList<RouteProvider> routeProviders;

    public boolean canNavigate(Activity activity, @NonNull String url, JsonObject params) {
        for (RouteHandler handler : InterceptorRegistry.getRouteHandlers()) {
            // Example: handlers returning true then false give true at the second handler, and the
            // provider list is never reached.
            if (!handler.handleRoute(activity, url, params)) {
                return true;
            }
        }
        for (RouteProvider provider : routeProviders) {
            // The returned route is discarded; only whether a provider exists affects the result.
            provider.getRoute();
            // any registered provider ends the check with a true result
            return true;
        }
        // Reached only when every handler returned true and the provider list is empty.
        return false;
    }
}
