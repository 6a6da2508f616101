/*
 * Callback contract receiving a navigation result code, a scheme and JSON data.
 */
package navigation.callback;

import com.google.gson.JsonObject;

public interface NavigationListener {

    void onNavigationResult(int resultCode, String scheme, JsonObject data);
}
