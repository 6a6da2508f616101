/*
 * Uploads a file's bytes as the single chunk of the upload identified by requestID and returns the
 * server's reply. The file body can be wrapped in ProgressRequestBody so a listener sees bytes
 * being written, and the call runs synchronously. A non-success status, an empty body or a reply
 * without a file name each raises an UploadException with its own code.
 */
package app.upload2

import app.json.fromJsonStringType
import app.log.LoggerFacade
import app.upload5.ProgressListener
import app.upload5.ProgressRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import upload3.UploadException
import java.io.File

/**
 * writeTimeoutMs is sent as a WRITE_TIMEOUT request header rather than applied here.
 */
internal class FileUploader(private val writeTimeoutMs: Int) {
    fun upload(
        requestService: UploadService,
        file: File,
        requestID: String,
        progress: ProgressListener?
    ): UploadChunkResponse {
        val body: RequestBody = buildMultipartBody(file, requestID, progress)
        // The boundary in Content-type must match the one given to MultipartBody.Builder below,
        // "UploadChunkRequest".
        val httpResponse = requestService.uploadChunk(
            hashMapOf(
                "Content-type" to "multipart/form-data; boundary=UploadChunkRequest",
                "WRITE_TIMEOUT" to writeTimeoutMs.toString()
            ), body
        ).execute()
        if (!httpResponse.isSuccessful) {
            val errorString = httpResponse.errorBody()?.string().also {
                LoggerFacade.error("GFSUploader") { "[upload] ${file.name} fail, errorBody=${it}." }
            }
            throw UploadException(
                errorCode = 1006,
                message = "upload file request fail",
                file = file,
                requestID = requestID,
                errorResponse = errorString?.fromJsonStringType<CommonErrorResponse>()
            )
        }
        val uploadResponse = httpResponse.body()
        LoggerFacade.info("GFSUploader") { "[upload] file[$file] success." }
        if (uploadResponse == null) {
            throw UploadException(
                errorCode = 1007,
                message = "upload file response empty",
                file = file, requestID = requestID
            )
        }
        // A 2xx reply without a FileName still fails, with code 1008.
        if (uploadResponse.fileName.isNullOrEmpty()) {
            throw UploadException(
                errorCode = 1008,
                message = "upload file response return empty name",
                file = file, requestID = requestID
            )
        }
        return uploadResponse
    }

    private fun buildMultipartBody(file: File, requestID: String, progress: ProgressListener?): RequestBody {
        var fileBody: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // Progress is reported only when a listener is given; otherwise the plain file body is
        // sent.
        if (progress != null) fileBody = ProgressRequestBody(fileBody, progress)
        return MultipartBody.Builder("UploadChunkRequest")
            .addFormDataPart("requestID", requestID)
            .addFormDataPart("chunkID", "0")
            .addFormDataPart("file", file.name, fileBody)
            .build()
    }

    companion object
}
