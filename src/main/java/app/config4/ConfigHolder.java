/*
 * Holds process-wide singletons: an ImageConfigManager and an AppConfigManager, each created once
 * at class initialization, with a static getter for the app config manager.
 */
package app.config4;

import com.dalveren.foody.driver.global.config.AppConfigManager;

import org.jetbrains.annotations.NotNull;

public final class ConfigHolder {
    @NotNull
    public static final ConfigHolder INSTANCE = new ConfigHolder();
    @NotNull
    public static final ImageConfigManager holder = new ImageConfigManager();
    @NotNull
    public static final AppConfigManager configManager = new AppConfigManager();

    @NotNull
    public static AppConfigManager getConfigManager() {
        return configManager;
    }
}
