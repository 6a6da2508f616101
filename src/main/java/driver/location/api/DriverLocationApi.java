/*
 * Retrofit endpoints for posting a driver's current location and a location history. Each sends
 * its request object as the POST body with an Accept: application/json header and returns an
 * unexecuted Call, which the caller must execute or enqueue.
 */
package driver.location.api;

import com.dalveren.foody.driver.location.business.model.HistoryLocationRequest;
import com.dalveren.foody.driver.location.business.model.LocationRequest;

import gps.info.LocationResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DriverLocationApi {
    @Headers("Accept: application/json")
    @NotNull
    @POST("/api/driver/v2/location")
    Call<LocationResponse> postLocation(@NotNull @Body LocationRequest locationRequest);

    @Headers("Accept: application/json")
    @NotNull
    @POST("/api/driver/location/history")
    Call<LocationResponse> postLocationHistory(@NotNull @Body HistoryLocationRequest historyLocationRequest);
}
