package app.config4;

import org.jetbrains.annotations.NotNull;

import t51.b_2;
import w51.f_2;
import w51.t;

/**
 * Fetches configs from api/driver/configs for a platform and app version.
 */
public interface DriverConfigApi {
    @f_2("api/driver/configs")
    @NotNull
    b_2<ConfigsResponse> fetchConfigs(@t("platform") int platform, @t("app_version") String appVersion);
}
