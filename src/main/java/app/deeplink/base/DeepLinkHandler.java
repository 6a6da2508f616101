package app.deeplink.base;

import android.content.Context;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs a test of whether a uri applies with the action taken on it.
 */
public interface DeepLinkHandler {

    boolean canHandle(@NotNull Uri uri);

    void handle(@NotNull Context context, @NotNull Uri uri);
}
