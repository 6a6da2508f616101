/*
 * Sends the first upload request, a form-encoded description of the whole file, and returns the
 * parsed reply. The call runs synchronously; a non-success status or an empty body becomes an
 * UploadException, with any error body logged and parsed into CommonErrorResponse.
 */
package app.upload2

import app.json.fromJsonStringType
import app.log.LoggerFacade
import com.dalveren.android.base.common.checker.FileChecker
import file.upload.UploadInfo
import okhttp3.FormBody
import okhttp3.RequestBody
import upload3.UploadException

internal class FileObtainer {

    fun obtainFile(requestService: UploadService, info: UploadInfo): ObtainFileResponse {
        val response = requestService.obtainFile(
            hashMapOf("Content-type" to "application/x-www-form-urlencoded"),
            buildRequestBody(info)
        ).execute()
        // errorResponse is null when the error body is absent.
        if (!response.isSuccessful) {
            val errorString = response.errorBody()?.string().also {
                LoggerFacade.error("GFSUploader") { "[obtain] ${info.file.name} fail, errorBody=${it}." }
            }
            throw UploadException(
                errorCode = 1003,
                message = "obtain file request fail",
                file = info.file,
                requestID = null,
                errorResponse = errorString?.fromJsonStringType<CommonErrorResponse>()
            )
        }
        val body = response.body()
        LoggerFacade.info("GFSUploader") { "[obtain] ${info.file.name} success." }
        // A success status with no body still fails, with code 1004.
        if (body == null) {
            throw UploadException(
                errorCode = 1004,
                message = "obtain file response empty",
                file = info.file
            )
        }
        return body
    }

    private fun buildRequestBody(info: UploadInfo): RequestBody {
        // Hashes the file only when the supplied MD5 is null or blank; a null hash aborts with a
        // RuntimeException, not an UploadException.
        val md5 = info.fileMD5?.takeIf { it.isNotBlank() } ?: FileChecker
            .md5(info.file)
            ?: throw RuntimeException("can't obtain md5")
        val fileSize = info.file.length()

        // The file is declared as one chunk, so a 4096-byte file sends chunknum=1, chunksize=4096
        // and filesize=4096.
        return FormBody.Builder()
            .addInteger("sender", info.userID)
            .addOptional("token", info.token)
            .addInt("chunknum", 1)
            .addLong("chunksize", fileSize)
            .add("md5", md5)
            .addLong("filesize", fileSize)
            .addInt("from", info.uploadFrom)
            .addInt("type", info.uploadType)
            .addInt("app", info.app)
            // always 1
            .addInt("os", 1)
            .build()
    }

    /**
     * A null user ID is sent as "0".
     */
    private fun FormBody.Builder.addInteger(key: String, value: Int?) = add(key, (value ?: 0).toString())

    private fun FormBody.Builder.addInt(key: String, value: Int) = add(key, value.toString())

    private fun FormBody.Builder.addLong(key: String, value: Long) = add(key, value.toString())

    /**
     * Null values are left out, and the builder is returned so the chain continues.
     */
    private fun FormBody.Builder.addOptional(key: String, value: String?) = value?.let { add(key, it) } ?: this
}
