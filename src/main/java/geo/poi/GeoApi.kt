package geo.poi

import app.division.GetDivisionHierarchyByRsp
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The geo service's POI lookup that GeoRepository calls: the administrative divisions around a point, for the
 * given POI key and language. The path is this build's own; the sources name only the call.
 */
interface GeoApi {
    @GET("api/driver/geo/division_hierarchy")
    suspend fun fetchPois(
        @Query("poi_key") poiKey: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("language") language: String,
    ): Response<GetDivisionHierarchyByRsp>
}
