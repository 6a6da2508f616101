/*
 * Opens the "/main/hybrid" route through the router service found by the service locator, passing
 * the configured hybrid URL as the "url" extra. If the service or either builder comes back null,
 * it returns quietly and opens nothing.
 */
package app.hybrid.router;

import com.dalveren.android.router.service.IRouterService;

import app.builder.RouterBuilder;
import app.config4.ConfigHolder;
import app.servicelocator.ServiceLoader;

import org.jetbrains.annotations.NotNull;

public final class HybridPageLauncher {

    @NotNull
    public static final HybridPageLauncher instance = new HybridPageLauncher();

    public final void openHybridPage() {
        IRouterService service = ServiceLoader.getService(IRouterService.class);
        if (service == null) {
            return;
        }

        RouterBuilder builder = service.build("/main/hybrid");

        if (builder == null) {
            return;
        }

        // The URL is read from the config each time the page is opened, so config changes take
        // effect on the next launch.
        RouterBuilder builderWithUrl = builder.putString("url", ConfigHolder.INSTANCE.getConfigManager().getConfig().getHybridUrl());
        if (builderWithUrl == null) {
            return;
        }
        builderWithUrl.build();
    }
}
