/*
 * Retrofit endpoint that fetches driver popup announcements one page at a time, given a page
 * number and page size.
 */
package announcement;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DriverPopupApi {
  @NotNull
  @GET("/api/driver/popups")
  Call<AnnouncementResp> getPopups(@Query("page_num") int pageNum, @Query("page_size") int pageSize);
}
