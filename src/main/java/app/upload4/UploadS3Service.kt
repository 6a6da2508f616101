/*
 * Uploads a file as a multipart form through a Retrofit DriverFileApi. The caller suspends until
 * the enqueued call finishes, and every outcome becomes an UploadResult rather than an exception.
 * A file over the size limit fails before any request is built. The file part is wrapped in
 * CountingRequestBody so the optional listener gets progress, and the write timeout goes to the
 * call in a map next to the body.
 */
package app.upload4

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import app.log.LoggerFacade
import com.dalveren.android.uploads3.ACLType
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class UploadS3Service(private val retrofit: Retrofit, private val writeTimeout: Long) {

    companion object {
        private const val TAG = "UploadS3Service"

        // 2MB
        private const val FILE_MAX_SIZE = 1024 * 1024 * 2
    }

    suspend fun upload(
        scene: String,
        file: File,
        type: ACLType? = null,
        encrypt: Boolean? = null,
        listener: ProgressListener? = null
    ): UploadResult<UploadS3Response> {
        // Each path resumes exactly once, because a second resume of this continuation throws
        // IllegalStateException.
        return suspendCoroutine { cont ->
            if (isFileTooLarge(file)) {
                cont.reportFailure("file is larger than 2MB.")
                return@suspendCoroutine
            }
            val part = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val fileName = file.name
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("scene", scene)
                .addFormDataPart("file", fileName, CountingRequestBody(part, listener))
            // The acl and encrypt parts are added only when given, so a null leaves that field out
            // of the form.
            if (type != null) {
                builder.addFormDataPart("acl", type.value.toString())
            }
            if (encrypt != null) {
                builder.addFormDataPart("encrypt", encrypt.toString())
            }
            val body = builder.build()
            val service = retrofit.create(DriverFileApi::class.java)
            val call = service.uploadFile(hashMapOf("WRITE_TIMEOUT" to writeTimeout.toString()), body)
            call.enqueue(object : Callback<UploadS3Response> {
                override fun onFailure(call: Call<UploadS3Response>, t: Throwable) {
                    cont.reportFailure("onFailure() >>> $t")
                }

                override fun onResponse(call: Call<UploadS3Response>, response: Response<UploadS3Response>) {
                    val data = response.body()
                    // The body is checked before the status, so an unsuccessful reply with no
                    // parsed body reports the null-body message and not its HTTP code.
                    if (data == null) {
                        cont.reportFailure("response body is null.")
                        return
                    }
                    if (!response.isSuccessful) {
                        cont.reportFailure("response is not successful, code = ${response.code()}")
                        return
                    }
                    LoggerFacade.info(TAG) { "upload success, body = $data" }
                    cont.resume(UploadResult.Success(data))
                }

            })
        }
    }

    /**
     * Wraps the message in an UploadException inside a Failure, resumes the caller with it, and
     * then logs the message as an error.
     */
    private fun Continuation<UploadResult<UploadS3Response>>.reportFailure(message: String,) {
        val exception = UploadException(message)
        val result = UploadResult.Failure(exception)
        this.resume(result)
        LoggerFacade.error(TAG) { message }
    }

    private fun isFileTooLarge(file: File): Boolean {
        return file.length() > FILE_MAX_SIZE
    }
}
