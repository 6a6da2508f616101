package app.user.remote

import com.dalveren.foody.driver.user.model.ProfileResponse
import retrofit2.Call
import retrofit2.http.GET

/** The driver profile endpoint (UserProfileRemoteDataSource). */
interface UserProfileApi {
    @GET("api/driver/profile")
    fun getProfile(): Call<ProfileResponse>
}
