package driver.location.api;

import com.dalveren.foody.driver.location.business.model.HistoryLocationRequest;
import com.dalveren.foody.driver.location.business.model.LocationRequest;

import gps.info.LocationResponse;

import org.jetbrains.annotations.NotNull;

import w51.k;
import w51.o_2;

/**
 * Both calls declare an Accept: application/json header. Current locations use the v2 path and
 * history uses the unversioned one.
 */
public interface DriverLocationApi {
    @k("Accept: application/json")
    @NotNull
    @o_2("/api/driver/v2/location")
    t51.b_2<LocationResponse> postLocation(@NotNull @w51.a_2 LocationRequest locationRequest);

    @k("Accept: application/json")
    @NotNull
    @o_2("/api/driver/location/history")
    t51.b_2<LocationResponse> postLocationHistory(@NotNull @w51.a_2 HistoryLocationRequest historyLocationRequest);
}
