/*
 * Loads a contract page into an off-screen web view, runs a page script that inserts a signature,
 * prints the rendered page to an A4 PDF in app storage, uploads that file, and reports the outcome
 * as a PdfResult. generatePdf drives the whole sequence and stops at the first failing step. Page
 * loading and script evaluation become suspending calls by wrapping WebView callbacks in
 * cancellable continuations, and all web view work runs on the main dispatcher. The last created
 * file is kept in mPdfFile, so each run deletes the previous file first and deletes the new one
 * after the upload attempt. One instance shares a single web view and file field, so overlapping
 * calls would replace each other's page client and file reference.
 */
package app.pdf

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import app.common.FileUtils
import common.createLazy
import app.config4.ConfigHolder
import dispatcher.AppDispatchers
import app.errormonitor.AppErrorReporter
import files.deleteFile
import app.log.LoggerFacade
import org.json.JSONObject
import pdf.print.PdfPrinter
import kv.cache.Result2
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import retrofit2.Retrofit
import app.upload4.UploadResult
import app.upload4.UploadS3Response
import app.upload4.UploadS3Service
import app.webview3.CustomWebView
import com.google.gson.annotations.SerializedName
import java.io.File
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Generate and submit pdf datas
 */
class PdfContractGenerator(val context: Context) {

    companion object {
        private const val TAG = "GeneratePdfHelper"
    }

    private val printHelper: PdfPrinter by lazy {
        PdfPrinter()
    }

    private val webView: CustomWebView by createLazy {
        CustomWebView(context)
    }

    /**
     * Null when no INetworkService is registered, which leaves uploadClient null as well.
     */
    private val retrofitClient: Retrofit? by createLazy {
        val networkService = ServiceLoader.getService(INetworkService::class.java)
        networkService?.getRetrofitClient(GlobalConfig.instance.baseUrl)
    }

    /**
     * Null whenever retrofitClient is null; uploadFile turns that case into a failure rather than
     * throwing.
     */
    private val uploadClient: UploadS3Service? by createLazy {
        retrofitClient?.let {
            UploadS3Service(it, ConfigHolder.configManager.config.uploadHttpTimeout)
        }
    }

    /**
     * A4 page at 600 by 600 dpi with no margins, reused for every print job.
     */
    private val mPrintAttributes: PrintAttributes by createLazy {
        PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(
                PrintAttributes.Resolution(
                    "ContractDocumentID",
                    "ContractDocumentID",
                    600,
                    600
                )
            )
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()
    }

    /**
     * Holds the file most recently made by createPdfFileAsync. If a run fails before the upload,
     * the file stays on disk until the next generatePdf call deletes it.
     */
    private var mPdfFile: File? = null

    /**
     * Success carries the uploaded file id. Every earlier failure returns RESULT_FAILURE with a
     * short message, and an upload failure returns the exception message, which may be null.
     */
    suspend fun generatePdf(url: String, signature: String): PdfResult {
        mPdfFile?.let {
            deleteFile(it)
        }
        // load web page
        val webResult = withContext(AppDispatchers.main.immediate) {
            // loadUrl is called before waitForPageLoadingResult installs its client. Both run in
            // the same main-thread block, so the client is in place before any page callback is
            // delivered.
            webView.loadUrl(url)
            waitForPageLoadingResult(webView)
        }
        if (!webResult) {
            LoggerFacade.error(TAG) {
                "generateByUrl() >>> failed. webView loading error"
            }
            return PdfResult(
                PdfResult.RESULT_FAILURE,
                "webView loading error",
            )
        }
        // attach signature
        val signatureResult = withContext(AppDispatchers.main.immediate) {
            // JSONObject.quote turns the signature into a quoted, escaped JS string literal, so
            // quotes in it cannot break the script. evaluateJavascript returns the result
            // JSON-encoded: only a JS boolean true yields the text true, while the string "true"
            // comes back with quotes and counts as failure.
            val res = webView.evaluateJs("javascript:window.__injectDriverSignature__(${JSONObject.quote(signature)})")
            res == "true"
        }
        if (!signatureResult) {
            LoggerFacade.error(TAG) {
                "generateByUrl() >>> failed. attach signature failed."
            }
            return PdfResult(
                PdfResult.RESULT_FAILURE,
                "attach signature failed",
            )
        }
        // generator pdf
        val pdfFile = createPdfFileAsync(webView)
        if (pdfFile == null) {
            LoggerFacade.error(TAG) {
                "generateByUrl() >>> failed. pdf generate failed."
            }
            return PdfResult(
                PdfResult.RESULT_FAILURE,
                "generate pdf filed"
            )
        }
        LoggerFacade.info(TAG) {
            "generateByUrl() >>> generate file success, fileName: ${pdfFile.name}"
        }
        // upload pdf file
        when (val res = uploadFile(pdfFile)) {
            is Result2.Success -> {
                LoggerFacade.info(TAG) {
                    "generateByUrl() >>> success, fileId: ${res.data}"
                }
                // clear pdf file
                mPdfFile?.let {
                    deleteFile(it)
                }
                return PdfResult(
                    PdfResult.RESULT_SUCCESS,
                    fileId = res.data
                )
            }

            else -> {
                // The else branch covers any non-Success result; if it is not a Failure either,
                // failure is null and the error message is null.
                val failure = res as? Result2.Failure
                // clear pdf file
                mPdfFile?.let {
                    deleteFile(it)
                }
                LoggerFacade.error(TAG) {
                    "generateByUrl() >>> failed, error: ${failure?.exception?.message}"
                }
                return PdfResult(
                    PdfResult.RESULT_FAILURE,
                    errorMessage = failure?.exception?.message
                )
            }
        }
    }

    /**
     * Evaluates the script and suspends until its result is delivered.
     */
    private suspend fun WebView.evaluateJs(script: String): String {
        // Resumes with the raw JSON-encoded result text from evaluateJavascript, or the text null
        // when the script returns undefined.
        return suspendCancellableCoroutine { continuation ->
            this@evaluateJs.evaluateJavascript(script) { jsOutput ->
                continuation.resume(jsOutput)
            }
        }
    }

    /**
     * Generates a PDF file asynchronously from the given WebView.
     */
    private suspend fun createPdfFileAsync(webView: WebView): File? {
        // The millisecond timestamp only makes the print job name distinct.
        val jobID = System.currentTimeMillis()
        val printAdapter: PrintDocumentAdapter = withContext(AppDispatchers.main.immediate) {
            // The print adapter is created on the main dispatcher because WebView methods must be
            // called on the UI thread.
            webView.createPrintDocumentAdapter("ContractSigningDocument_$jobID")
        }
        val pdfFile: File = newPdfFile().also {
            // The path is recorded before createFile runs, so even a file that fails to be created
            // is targeted by the next cleanup.
            mPdfFile = it
        }
        if (!FileUtils.createFile(pdfFile)) {
            return null
        }
        try {
            withContext(AppDispatchers.main) {
                printHelper.printToFile(mPrintAttributes, printAdapter, pdfFile)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "generate pdf file failed, error: ${e.message}" }
            return null
        }
        return pdfFile
    }

    private fun newPdfFile(): File {
        // Builds the path filesDir/contract/<millis>_signed_contract.pdf, for example
        // filesDir/contract/123_signed_contract.pdf when the clock reads 123.
        return File(
            "${AppContextHolder.accessor.appContext.filesDir.absolutePath}" +
                    "${File.separator}contract${File.separator}" +
                    "${System.currentTimeMillis()}_signed_contract.pdf"
        )
    }

    /**
     * The checks run in order: transport failure, missing client, non-zero server code, missing
     * file name. Each of these reports status 1 and returns a Failure, and only a returned file
     * name reports status 0 and succeeds.
     */
    private suspend fun uploadFile(file: File): Result2<String> {
        val res = uploadClient?.upload("driver-info", file)
        if (res is UploadResult.Failure) {
            AppErrorReporter.instance.reportFileUpload("1", "driver-info")
            LoggerFacade.debug(TAG) { "uploadPdfFile() >>> upload failed, error: ${res.exception.message}" }
            return Result2.Failure(RuntimeException(res.exception))
        }
        // res is null here when uploadClient is null, because of the safe call above.
        if (res == null) {
            AppErrorReporter.instance.reportFileUpload("1", "driver-info")
            LoggerFacade.debug(TAG) { "uploadPdfFile() >>> upload failed, upload client is unavailable" }
            return Result2.Failure(RuntimeException("upload client is unavailable"))
        }
        // By this point res is neither a Failure nor null, so it is taken as a Success.
        val response = (res as UploadResult.Success<UploadS3Response>).data
        if (response.code != 0) {
            AppErrorReporter.instance.reportFileUpload("1", "driver-info")
            LoggerFacade.debug(TAG) { "uploadPdfFile() >>> upload failed, code: ${response.code}, msg: ${response.message}" }
            return Result2.Failure(RuntimeException(response.message))
        }
        val fileId = response.data?.fileName
        if (fileId != null) {
            LoggerFacade.debug(TAG) { "uploadPdfFile() >>> fileID: $fileId" }
            AppErrorReporter.instance.reportFileUpload("0", "driver-info")
            return Result2.Success(fileId)
        }
        AppErrorReporter.instance.reportFileUpload("1", "driver-info")
        return Result2.Failure(RuntimeException("file id is null"))
    }

    private suspend fun waitForPageLoadingResult(webView: WebView): Boolean {
        // Replaces the web view's client on every call. Whichever of onPageFinished or
        // onReceivedError fires first decides the result, and the isActive checks ignore the later
        // callback.
        return suspendCancellableCoroutine { continuation ->
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Returning false lets the web view follow links and redirects itself, so the
                    // wait continues until the final page finishes.
                    return false
                }

                override fun onPageFinished(view: WebView, url: String) {
                    LoggerFacade.info(TAG) { "waitForPageLoadingResult() >>> onPageFinished." }
                    if (continuation.isActive) continuation.resume(true)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    LoggerFacade.info(TAG) { "waitForPageLoadingResult() >>> onReceivedError, error: $error" }
                    // Any reported resource error that arrives before onPageFinished fails the
                    // load, even when the main page would have rendered.
                    if (continuation.isActive) continuation.resume(false)
                }
            }
        }
    }

    /**
     * The fields are private and carry the Gson names error, errorMessage and fileId. errorCode
     * defaults to RESULT_SUCCESS, so a success result needs only a fileId.
     */
    class PdfResult(
        @SerializedName("error")
        private val errorCode: Int = RESULT_SUCCESS,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("fileId")
        private val fileId: String? = null,
    ) {
        companion object {
            const val RESULT_SUCCESS = 0
            const val RESULT_FAILURE = 1
        }
    }

}
