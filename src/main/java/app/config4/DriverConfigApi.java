/*
 * Declares a Retrofit GET call to api/driver/configs that passes platform and app_version as query
 * parameters and returns a ConfigsResponse.
 */
package app.config4;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DriverConfigApi {
    @GET("api/driver/configs")
    @NotNull
    Call<ConfigsResponse> fetchConfigs(@Query("platform") int platform, @Query("app_version") String appVersion);
}
