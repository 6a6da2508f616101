package router;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import filter2.ResultMatcher;

/**
 * One kind of page a route group can open: the links it takes (getPath), the screen that shows
 * them and the data that screen is started with.
 */
public abstract class BaseRoute {

    /** The data the page's screen is started with, or null for none. */
    public JsonObject getLaunchData(Activity activity, AppRouteParams appLink, JsonObject params) {
        return null;
    }

    public abstract Class<? extends Activity> getActivity();

    /** The links this route takes. */
    public abstract ResultMatcher getPath();

    /** The screen used when the page is opened over the current one; null for none. */
    public Class<? extends Activity> getTransparentActivity() {
        return null;
    }

    /** True for a route that opens its pages itself (doHijackedNavigation) rather than by its screen's intent. */
    public boolean isHijacked() {
        return false;
    }

    /** Opens the page of a hijacked route; isHandled/showLoading as the navigator passes them. */
    public void doHijackedNavigation(Activity activity, AppRouteParams appLink, JsonObject params, boolean isHandled, boolean showLoading) {
    }

    /**
     * The intent that opens the page: its screen (or the transparent one), with each member of the
     * launch data as a string extra.
     */
    public Intent getLaunchIntent(Activity activity, AppRouteParams appLink, JsonObject params, boolean transparent) {
        Class<? extends Activity> target = transparent && getTransparentActivity() != null
                ? getTransparentActivity() : getActivity();
        Intent intent = new Intent(activity, target);
        JsonObject data = getLaunchData(activity, appLink, params == null ? new JsonObject() : params);
        if (data != null) {
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) continue;
                intent.putExtra(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return intent;
    }
}
