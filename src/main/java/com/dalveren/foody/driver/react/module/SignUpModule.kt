/*
 * Exposes native helpers to React Native under the name "SignUp": turning an image into a Base64
 * string, reporting the onboarding directory and building a contract PDF. Images from a local path
 * and images downloaded from a URL both end in compressToBase64. That method encodes the original
 * file when it is smaller than maxSize and otherwise encodes a copy made by the camera service.
 * Failures on the image paths resolve the promise with an empty string and never reject it. Work
 * runs on IO or default dispatchers rather than on the calling bridge thread.
 */
package com.dalveren.foody.driver.react.module

import android.net.Uri
import android.util.Base64
import app.AppContextHolder
import app.common.LazyFactory
import app.config7.DownloadRequest
import app.dispatchers.AppDispatchers
import app.init4.WebViewSourceMoveTask
import app.json.toJsonString
import app.log.LoggerFacade
import app.login.LoginScope
import app.login.LoginServiceHelper
import app.pdf.PdfContractGenerator
import app.servicelocator.ServiceLoader
import app.workmanager.ui.StorageUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.apm.filecache.service.extension.safelyInputStream
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import download.DownloadListenerAdapter
import download.DownloadTask
import java.io.BufferedInputStream
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("SignUp")
class SignUpModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val TAG = "SignUpModule"
    }

    /**
     * Built lazily, so the PDF generator is created with the React context only when
     * generatePdfAndUpload first needs it.
     */
    private val mPdfHelper: PdfContractGenerator by LazyFactory.create {
        PdfContractGenerator(reactContext)
    }

    // Returns the original image as Base64 when it is below maxSize, otherwise a compressed copy
    private fun compressToBase64(filePath: String, maxSize: Int, promise: Promise) {
        // Set inside the stream lambda and left null when the file is at least maxSize bytes; a
        // null value sends the flow on to compression. For example, with maxSize 200000 a
        // 150000-byte file is encoded as it is.
        var str: String? = null
        val file = File(filePath)
        val result = file.safelyInputStream {
            if (file.length() < maxSize) {
                str = toBase64String(it)
            }
        }

        // A null result from safelyInputStream is treated as a read failure of the original file.
        if (result == null) {
            LoggerFacade.error(TAG) { "compressToBase64-> filePath.safelyInputStream error" }
            promise.resolve("")
            return
        }

        // A non-blank value means the file was under the limit and was encoded without
        // compression.
        if (!str.isNullOrBlank()) {
            LoggerFacade.info(TAG) { "compressToBase64-> filePath.length < maxSize,return origin" }
            promise.resolve(str)
            return
        }

        // When no camera service is registered, compressPicPath is null and the check below
        // resolves an empty string.
        val compressPicPath = ServiceLoader.getService(ICameraService::class.java)?.compressPicture(filePath, maxSize.toLong())

        if (compressPicPath.isNullOrEmpty()) {
            LoggerFacade.error(TAG) { "compressToBase64->compressPicPath error $compressPicPath" }
            promise.resolve("")
            return
        }

        val compressFile = File(compressPicPath)

        // Only a regular file holding at least one byte is encoded.
        if (compressFile.isFile && compressFile.length() >= 1) {

            val safelyResult = compressFile.safelyInputStream { fileInputStream ->
                str = toBase64String(fileInputStream)
                // The log keeps at most the first 100 characters, and coerceAtMost keeps the
                // substring in range for shorter strings.
                LoggerFacade.info(TAG) { "compressToBase64->toBase64 Success str:${str?.substring(0, (str?.length ?: 0).coerceAtMost(100))}" }
            }
            if (safelyResult == null) {
                LoggerFacade.error(TAG) { "compressToBase64->taskCompleted compressPicPath.safelyInputStream error" }
                promise.resolve("")
            } else {
                promise.resolve(str ?: "")
            }
        } else {
            LoggerFacade.error(TAG) { "compressToBase64->compressFile.exists()  error" }
            promise.resolve("")
        }
    }

    @ReactMethod
    fun getImageBase64FromFile(filePath: String, maxSize: Int, promise: Promise) {
        LoggerFacade.info(TAG) { "getImageBase64FromFile $filePath $maxSize" }
        // Runs on the IO dispatcher in GlobalScope, so the coroutine is not cancelled with the
        // module.
        GlobalScope.launch(AppDispatchers.io()) {
            var realFilePath = filePath
            if (filePath.startsWith("file://")) {
                realFilePath = Uri.parse(filePath).path ?: ""
            }
            LoggerFacade.info(TAG) { "realFilePath $realFilePath" }
            compressToBase64(realFilePath, maxSize, promise)
        }
    }

    @ReactMethod
    fun getImageBase64FromURL(url: String, maxSize: Int, promise: Promise) {
        LoggerFacade.info(TAG) { "getImageBase64FromURL url$url maxSize:$maxSize" }

        // Each call downloads into a newly named file in the app's download directory.
        val output = "${StorageUtils.getDownloadDir(AppContextHolder.accessor.getAppContext()).absolutePath}${File.separator}${StorageUtils.createFileName()}"
        val downloadRequest = DownloadRequest(url, File(output))
                .setMinIntervalMillis(500)
                .setPassIfAlreadyCompleted(true)

        val downloadService = ServiceLoader.getService(IDownloadService::class.java)

        // Without a download service the promise resolves empty, and nothing is downloaded.
        if (downloadService == null) {
            promise.resolve("")
            LoggerFacade.error(TAG) { "getImageBase64FromURL->IDownloadService not found" }
            return
        }

        downloadService.build(downloadRequest).start(object : DownloadListenerAdapter() {
            override fun onProgress(task: DownloadTask, curCount: Int, downloadedSizeLong: Long, downloadSizeLong: Long, speed: String) {
                // Progress callbacks keep the download alive only while a user is logged in; after
                // logout the task is cancelled.
                if (LoginServiceHelper.isLoggedIn()) {
                    return
                }
                LoggerFacade.error(TAG) { "getImageBase64FromURL->login out,cancel download" }
                task.cancel()
            }

            override fun onFinished(task: DownloadTask, averageSpeed: String) {

                // The download counts as successful only if the output path is now a regular file.
                val filePath = output.takeIf { File(it).isFile }
                if (filePath == null) {
                    LoggerFacade.error(TAG) { "getImageBase64FromURL error filePath = null" }
                    promise.resolve("")
                } else {
                    LoggerFacade.info(TAG) { "getImageBase64FromURL->taskCompleted filePath:$filePath" }
                    // Encoding is moved off the listener's callback thread onto an IO coroutine in
                    // LoginScope.
                    LoginScope.launch(AppDispatchers.io()) {
                        compressToBase64(filePath, maxSize, promise)
                    }
                }
            }

            override fun onError(task: DownloadTask, errCode: Int, errMsg: String, averageSpeed: String) {
                LoggerFacade.info(TAG) { "getImageBase64FromURL->taskError  errCode:$errCode, errMsg:$errMsg, averageSpeed:$averageSpeed" }
                promise.resolve("")
            }

            override fun onStarted(task: DownloadTask, blockCount: Int, totalLength: Int) {
                LoggerFacade.info(TAG) { "getImageBase64FromURL->taskStart" }
            }
        })
    }


    @ReactMethod
    fun getOnboardingDir(promise: Promise) {
        LoggerFacade.info(TAG) { "getOnboardingDir onBoardingPath:${WebViewSourceMoveTask.onboardingDir}" }
        // Resolves whatever WebViewSourceMoveTask.onboardingDir holds at call time.
        promise.resolve(WebViewSourceMoveTask.onboardingDir)
    }

    /**
     * Reads once into a buffer sized by available(), then encodes the len bytes that were read.
     * Base64.DEFAULT inserts line breaks into the output.
     */
    fun toBase64String(inputStream: java.io.InputStream): String {
        val buffer = ByteArray(inputStream.available())
        var len = inputStream.read(buffer)
        return Base64.encodeToString(buffer, 0, len, Base64.DEFAULT)
    }

    @ReactMethod
    fun generatePdfAndUpload(url: String, signature: String, promise: Promise) {
        // Generation runs on the default dispatcher, and the result is sent back as a JSON string
        // built by toJsonString.
        GlobalScope.launch(AppDispatchers.default()) {
            val result = mPdfHelper.generatePdf(url, signature)
            val response = result.toJsonString()
            LoggerFacade.info(TAG) { "generatePdfAndUpload() >>> url: ${url}, result: $response" }
            promise.resolve(response)
        }
    }

}
