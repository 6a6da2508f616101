/*
 * Notifies a listener that an intercept flag has changed.
 */
package app.sticker;

public interface InterceptCallback {
    void onInterceptChanged(boolean z);
}
