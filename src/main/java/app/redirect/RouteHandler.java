/*
 * Contract for AppRedirector handlers: handle gets the URL plus parameters parsed to getType, or
 * null when the handler is not lazy.
 */
package app.redirect;

import androidx.annotation.NonNull;

public interface RouteHandler<T> {
    void handle(String url, T parameter);

    boolean isLazy();

    @NonNull
    Class<T> getType();
}
