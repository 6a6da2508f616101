/*
 * Builds a permission name from the app's package name once, when the class loads, so the context
 * must already be available.
 */
package app.broadcast;

import app.AppContextHolder;

import org.jetbrains.annotations.NotNull;

public final class BroadcastConfig {
    @NotNull
    public static final BroadcastConfig instance = new BroadcastConfig();
    @NotNull
    public static final String permission = AppContextHolder.accessor.getContext().getPackageName() + ".Broadcast.permission";

    @NotNull
    public final String getPermission() {
        return permission;
    }
}
