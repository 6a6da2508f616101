/*
 * Uploads a file in two steps through a Retrofit UploadService. An obtain call either reports that
 * the file already exists or returns a request ID. A chunked upload through FileUploader then uses
 * that ID. Every failure reaches the caller as UploadException, including a blank base URL or a
 * missing client.
 */
package file.upload

import app.common.LazyFactory
import app.log.LoggerFacade
import app.services.RetrofitProvider
import app.upload2.FileObtainer
import app.upload2.FileUploader
import app.upload2.UploadChunkResponse
import app.upload2.UploadService
import retrofit2.Retrofit
import upload3.UploadException
import java.io.File

/**
 * 上传文件
 * [uploadBaseUrl] 上传服务的 base url
 * [maxFileSize] 文件大小限制
 */

class GfsUploader(
    private val retrofitProvider: RetrofitProvider,
    private val uploadBaseUrl: String,
    private val maxFileSize: Long = 2*1024*1024L,
    private val uploadWriteTimeoutMs: Int = 30_000
) {

    // 上传出现异常 抛出UploadException
    @Throws(UploadException::class)
    fun upload(info: UploadInfo):UploadChunkResponse {
        // Declared outside the try so the wrapped error at the end can still report the ID once
        // obtain has returned it.
        var requestId: String? = null
        try {
            val service = getRetrofitClient2().create(UploadService::class.java)
            checkFileSize(info.file)
            val response = FileObtainer().obtainFile(service, info)
            if (response.fileExist == true) {
                LoggerFacade.info("GFSUploader") { "[upload] ${info.file.name} already exists." }
                return response
            }
            requestId = response.requestID
            // The upload step cannot go on without an ID, so this stops with code 1005.
            if (requestId.isNullOrBlank()) {
                throw UploadException(1005, "obtain file response return empty id", file = info.file)
            }
            return FileUploader(uploadWriteTimeoutMs)
                .upload(service, info.file, requestId, info.progressListener)
        } catch (ex: UploadException) {
            // Rethrown unchanged so codes such as 1001, 1009 or 1005 are not replaced by the
            // generic 1000.
            throw ex
        } catch (ex: Throwable) {
            throw UploadException(1000, "other exception", cause = ex, requestID = requestId)
        }
    }


    //check原始的文件大小
    private fun checkFileSize(file: File) {
        // With the default limit of 2*1024*1024 = 2,097,152 bytes, a file of exactly that size
        // passes and one byte more fails.
        if (file.length() > maxFileSize) {
            throw UploadException(1009, "upload file too large", file = file)
        }
    }

    private val retrofitClientLazy = LazyFactory.create {
        if (uploadBaseUrl.isBlank()) throw UploadException(1001, "empty base url")
        retrofitProvider.getRetrofitClient(uploadBaseUrl) ?: throw UploadException(1002, "empty retrofit client")
    }

    fun getRetrofitClient2(): Retrofit {
        return retrofitClientLazy.value
    }


}
