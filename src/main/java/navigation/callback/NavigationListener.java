package navigation.callback;

import data.ResultData;

public interface NavigationListener {

    /**
     * Receives the result code, scheme and data when a navigation returns.
     */
    void onNavigationResult(int resultCode, String scheme, ResultData data);
}
