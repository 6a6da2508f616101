/*
 * Singleton of support settings: a flag that is always false, a fixed help address and host, and a
 * list of five endpoints. The list is rebuilt from GlobalConfig on every call.
 */
package app.support2;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class SupportConfig {
    @NotNull
    public static final SupportConfig INSTANCE = new SupportConfig();

    public final boolean isSupportEnabled() {
        return false;
    }

    @NotNull
    public final String getHelpUrl() {
        return "https://help.example/my/s/article/Food-Delivery-Partner";
    }

    @NotNull
    public final String getSupportHost() {
        return "df.infra.example";
    }

    @NotNull
    public final List<String> getSupportItems() {
        // Read on each call rather than cached, so the returned list reflects GlobalConfig's
        // values at the time of the call.
        GlobalConfig globalConfig = GlobalConfig.instance;
        return CollectionsKt.listOf(globalConfig.getMainDomain(), globalConfig.getFoodyBaseUrl(), globalConfig.getFoodSupportUrl(), globalConfig.getMallDomain(), globalConfig.getDriverApiUrl());
    }
}
