package app.upload4;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import t51.b_2;
import w51.a_2;
import w51.j_2;
import w51.o_2;

/**
 * Upload endpoint for driver files; the header map and body are declared non-null.
 */
public interface DriverFileApi {

	@o_2("/api/driver/files/-/action/upload")
	@NotNull b_2<UploadS3Response> uploadFile(@j_2 @NotNull Map<String, String> header, @a_2 @NotNull RequestBody body);
}
