/*
 * Downloads a file over HTTP and reports every outcome through one LiveData of sealed states.
 * downloadFile builds a client from ServiceFactory with a network interceptor that wraps the
 * response body in ProgressResponseBody, whose reads post Progress percentages. After a successful
 * response it picks a file name from the headers, cleans it, and appends a timestamp rather than
 * overwrite an existing file. It then saves the body and posts Completed. An empty URL, a
 * non-success response or a thrown exception ends in Failed.
 */
package app.filepreview

import android.util.Log
import android.webkit.URLUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.loading.LoadOnceViewModel
import app.network5.FileDownloadService
import app.network5.ServiceFactory
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import ui.utils.DownloadUtils
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import kotlin.math.roundToInt

class FilePreviewViewModel : LoadOnceViewModel() {

    /**
     * Each state carries the requested URL so observers can match it to a download: Progress holds
     * a percentage, Failed a message and Completed the saved path.
     */
    sealed class FilePreviewState {
        class Progress(val url: String, val progress: Int) : FilePreviewState()
        class Failed(val url: String, val msg: String) : FilePreviewState()
        class Completed(val url: String, val filePath: String) : FilePreviewState()
    }
    private val tag = "FilePreviewViewModel"
    /**
     * Updated only via postValue from coroutine and network threads, so an observer may see just
     * the latest of several quick updates.
     */
    val stateLiveData = MutableLiveData<FilePreviewState>()
    override fun onCreate() {

    }

    fun downloadFile(
        fileUrl: String,
        downloadPath: String
    ): Job =
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            Log.e(tag, "fileDownload error", e)
            // Any exception thrown inside the coroutine, such as a network or file error, ends
            // here as Failed, using its message or, if that is null, its toString.
            stateLiveData.postValue(FilePreviewState.Failed(fileUrl, e.message ?: e.toString()))
        }) {
            Log.i(tag, "downloadFile： $fileUrl PATH: $downloadPath")
            if (fileUrl.isEmpty()) {
                stateLiveData.postValue(FilePreviewState.Failed(fileUrl, "fileUrl is empty"))
                return@launch
            }
            // The base URL is everything up to and including the last slash, so a URL ending in
            // /docs/b.pdf gives a base ending at /docs/; the full URL is still passed to the
            // service.
            val baseUrl = fileUrl.substring(0, fileUrl.lastIndexOf("/") + 1)
            // A new client is built on every call, so the interceptor's lambda stays bound to this
            // URL.
            val httpClient =
                ServiceFactory.getClient().addNetworkInterceptor { chain ->
                    interceptWithProgress(
                        fileUrl, chain
                    )
                }.build()
            val downloadService =
                ServiceFactory.createService(
                    httpClient, baseUrl, FileDownloadService::class.java
                )
            val rsp = downloadService.downloadFile(fileUrl)

            Log.i(tag, "setUri： RSP: $rsp")
            if (rsp.isSuccessful) {
                // Progress is set to 100 as soon as the response succeeds, before the body is
                // written to disk.
                stateLiveData.postValue(FilePreviewState.Progress(fileUrl, 100))


                val contentDisposition = rsp.headers()["Content-Disposition"]
                var downloadFileName = URLUtil.guessFileName(
                    fileUrl,
                    contentDisposition,
                    rsp.headers()["Content-Type"]
                )
                // A generic ".bin" guess: try the encoded filename*=charset''name attribute instead
                if (downloadFileName.endsWith(".bin") && contentDisposition != null) {
                    // Group 1 is the charset and group 2 the encoded name;
                    // filename*=UTF-8''a%20b.pdf yields UTF-8 and a%20b.pdf, which decodes to "a
                    // b.pdf".
                    val encodedAttrRegexp =
                        Regex("filename\\*=(.*)''(.*)", RegexOption.IGNORE_CASE)
                    val matchResult = encodedAttrRegexp.find(contentDisposition)
                    val groupValues = matchResult?.groupValues
                    val encodedFileName = groupValues?.getOrNull(2)
                    val encoding = groupValues?.getOrNull(1)
                    if (!encoding.isNullOrEmpty() && !encodedFileName.isNullOrEmpty()) {
                        // An unknown charset or a malformed escape is logged, and the guessed name
                        // is kept.
                        try {
                            downloadFileName = URLDecoder.decode(encodedFileName, encoding)
                        } catch (e: Exception) {
                            Log.e("FilePreviewViewModel", "fileDownload error", e)
                        }
                    }
                }
                // Surrounding quotes are stripped first, then any characters not allowed in file
                // names are replaced.
                downloadFileName = downloadFileName.trim('"')
                downloadFileName = replaceIllegalChars(downloadFileName)
                var file = File(downloadPath, downloadFileName)
                // An existing name gets a millisecond timestamp before its extension, so
                // report.pdf becomes report-<millis>.pdf, while a name with no extension just gets
                // the suffix.
                if (file.exists()) {
                    val extension = file.extension
                    val newExtension = if (extension.isEmpty()) extension else ".$extension"
                    val newFileName =
                        file.nameWithoutExtension + "-" + System.currentTimeMillis() + newExtension
                    file = File(downloadPath, newFileName)
                }
                val filePath = file.path
                DownloadUtils.saveToFile(rsp.body(), filePath)

                stateLiveData.postValue(FilePreviewState.Completed(fileUrl, filePath))
            } else {
                // A non-success response reports the HTTP reason phrase, which may be empty.
                stateLiveData.postValue(FilePreviewState.Failed(fileUrl, rsp.message()))
            }
        }

    /**
     * Returns the same response with a counting body; the !! assumes the network response always
     * carries a body.
     */
    private fun interceptWithProgress(
        url: String,
        chain: Interceptor.Chain
    ): Response {
        val originalResponse: Response = chain.proceed(chain.request())
        return originalResponse.newBuilder().body(
            ProgressResponseBody(
                originalResponse.body!!
            ) { progress ->
                stateLiveData.postValue(FilePreviewState.Progress(url, progress))
            }
        ).build()
    }

    private fun replaceIllegalChars(input: String): String {
        // Matches backslash, slash, colon, asterisk, question mark, double quote, angle brackets
        // and pipe, so a:b?.txt becomes a-b-.txt.
        val regex = "[\\\\/:*?\"<>|]".toRegex()
        return input.replace(regex, "-")
    }

    /**
     * Passes length and type through to the wrapped body; only the source it returns counts bytes.
     */
    internal class ProgressResponseBody(
        private val body: ResponseBody, private val listener: (progress: Int) -> Unit
    ) : ResponseBody() {
        /**
         * Built once per body, so repeated source() calls share one stream and one running count.
         */
        private val source: BufferedSource = object : ForwardingSource(body.source()) {
            // Kept as a Double so the percentage below is not integer division.
            private var totalBytes = 0.0
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                if (bytesRead != -1L) {
                    totalBytes += bytesRead.toDouble()
                    // Skipped for zero-byte requests and unknown lengths (-1), which also avoids
                    // dividing by zero; 512 bytes read of 2048 gives 25.
                    if (byteCount != 0L && body.contentLength() > 0) {
                        val progress = (totalBytes / body.contentLength() * 100).roundToInt()
                        listener(progress)
                    }
                }

                return bytesRead
            }
        }.buffer()

        override fun contentLength(): Long {
            return body.contentLength()
        }

        override fun contentType(): MediaType? {
            return body.contentType()
        }

        override fun source(): BufferedSource {
            return source
        }
    }
}
