/*
 * Deep-link contract: matches tests whether a Uri applies, and process handles it using a Context.
 */
package app.deeplink.base;

import android.content.Context;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;

public interface DeepLinkHandler {

    boolean matches(@NotNull Uri uri);

    void process(@NotNull Context context, @NotNull Uri uri);
}
