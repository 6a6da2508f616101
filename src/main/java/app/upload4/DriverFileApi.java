/*
 * Retrofit interface that POSTs a request body with caller-supplied headers to the driver file
 * upload path and parses the reply as UploadS3Response.
 */
package app.upload4;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface DriverFileApi {

	@POST("/api/driver/files/-/action/upload")
	@NotNull Call<UploadS3Response> uploadFile(@HeaderMap @NotNull Map<String, String> header, @Body @NotNull RequestBody body);
}
