/*
 * Saves an image named by a bridge request into the device's shared Images collection, either by
 * decoding an inline data-image string or by downloading its URL. handle checks the request, the
 * Activity context and the storage permission, answering failure and returning at the first
 * problem. Otherwise it starts a coroutine running saveBase64 or downloadAndSave and returns
 * without answering. Each of those creates an entry through insertImageUri, writes the bytes
 * through the content resolver and then sends one success or failure response; the download path
 * removes its entry when the request or body fails.
 */
package bridge.handlers

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dalveren.android.network.service.INetworkService

import app.log.LoggerFacade
import cr.AppDispatchers
import app.common.LazyFactory
import app.servicelocator.ServiceLoader

import bridge.BaseBridgeHandler

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.safelyUse

import okhttp3.Request

class SaveImageBridge(context: Context) :
    BaseBridgeHandler<SaveImageRequest, SaveImageResponse>(
        context,
        SaveImageRequest::class.java,
        SaveImageResponse::class.java
    ) {

    override fun getMethodName(): String = "saveImage"

    // 使用 LazyFactory 获取网络服务
    val networkService by LazyFactory.create {
        // The service can come back null, so handle checks it before taking the download path.
        ServiceLoader.getService(INetworkService::class.java)
    }

    /**
     * From Android Q the image goes into the MediaStore collection without this permission, so
     * true is returned unchecked; below Q the WRITE_EXTERNAL_STORAGE grant decides.
     */
    fun hasStoragePermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Only the display name is set, with ".jpg" appended, so "cat" becomes "cat.jpg"; a null
     * result means the resolver refused the insert and callers answer failure.
     */
    suspend fun insertImageUri(fileName: String): Uri? {
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        // The resolver insert is blocking I/O, so it runs on the IO dispatcher even when the
        // caller is already on a worker.
        return withContext(AppDispatchers.io()) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.jpg")
            }
            getContext().contentResolver.insert(collection, values)
        }
    }

    @VisibleForTesting
    override fun handle(params: SaveImageRequest?) {
        // checkNotNull and require are inline, so the return inside the lambda leaves handle
        // itself; the exception is never thrown and the caller only gets the failure response.
        checkNotNull(params) {
            LoggerFacade.warn("bridge.saveImage") { "onBridgeCalled() >>> miss request" }
            sendResponse(failure)
            return
        }

        require(params.isValid()) {
            LoggerFacade.warn("bridge.saveImage") {
                "onBridgeCalled() >>> invalid params:" +
                        "\nurl:${params.imageUrl}" +
                        "\nfile.name${params.filename}"
            }
            sendResponse(failure)
            return
        }

        LoggerFacade.debug("bridge.saveImage") {
            "onBridgeCalled() >>> params:" +
                    "\nurl:${params.imageUrl}" +
                    "\nfile.name${params.filename}"
        }
        val context = getContext()
        // The permission request below needs an Activity, so any other kind of context gives null
        // and a failure response.
        val requestActivity = context as? Activity

        checkNotNull(requestActivity) {
            LoggerFacade.warn("bridge.saveImage") { "onBridgeCalled() >>> miss context" }
            sendResponse(failure)
            return
        }

        // The permission dialog is started with request code 233, but its result is not awaited
        // here; this call answers failure at once.
        if (!hasStoragePermission(requestActivity as Context)) {
            LoggerFacade.warn("bridge.saveImage") { "onBridgeCalled() >>> need permission request" }
            ActivityCompat.requestPermissions(
                requestActivity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                233// 可以自定义请求码
            )
            sendResponse(failure)
            return
        }

        // Inline data images are handled before the network service is looked up, so they still
        // save when no service is available.
        if (params.imageUrl.isDataImage()) {
            GlobalScope.launch(AppDispatchers.io()) {
                saveBase64(params)
            }
            return
        }



        val service = networkService
        checkNotNull(service) {
            LoggerFacade.warn("bridge.saveImage") { "onBridgeCalled() >>> fail to get service" }
            sendResponse(failure)
            return
        }

        // handle returns right away; downloadAndSave sends the response when it finishes.
        GlobalScope.launch(AppDispatchers.background()) {
            downloadAndSave(service, params, requestActivity)
        }
    }

    /**
     * A malformed payload makes the decode throw, which lands in the catch below like any insert
     * or write error.
     */
    suspend fun saveBase64(params: SaveImageRequest) {
        try {
            val imageBytes =
                Base64.decode(params.imageUrl.extractBase64(), Base64.DEFAULT)

            val imageUri = insertImageUri(fileName = params.filename)
            if (imageUri == null) {
                LoggerFacade.error("bridge.saveImage") { "saveBase64() >>> failed to create image file" }
                sendResponse(failure)
                return
            }

            getContext().contentResolver.openOutputStream(imageUri, "w")?.safelyUse { outputStream ->
                outputStream.write(imageBytes)
                // Success is only sent once all bytes are written; the return keeps the failure
                // lines below from also running.
                sendResponse(success)
                return
            }
            // Reached when the stream could not be opened or the write failed
            LoggerFacade.error("bridge.saveImage") { "saveBase64() >>> failed to open image file" }
            sendResponse(failure)
        } catch (e: Throwable) {
            LoggerFacade.error("bridge.saveImage") { "onBridgeCalled() >>> failed saving base64 str, err: ${e.message}" }
            sendResponse(failure)
        }
    }

    @WorkerThread
    suspend fun downloadAndSave(
        service: INetworkService,
        params: SaveImageRequest,
        requestActivity: Context
    ) {
        // runCatching turns a throwing insert into a null Uri, and the cause is added to the log
        // line.
        runCatching { insertImageUri(fileName = params.filename) }.apply {
            val imageUri: Uri? = getOrNull()
            checkNotNull(imageUri) {
                LoggerFacade.error("bridge.saveImage") { "execute() >>> fail to generate image uri for some reason:${exceptionOrNull()}" }
                sendResponse(failure)
                return
            }

            runCatching {
                // An invalid URL throws in the builder, so it takes the same cleanup path as a
                // failed request.
                val proxy: Request = Request.Builder().url(params.imageUrl).build()
                val response = service.execute(proxy)
                response
            }.onFailure {
                LoggerFacade.error("bridge.saveImage") { "execute() >>> fail to req for some reason:$it" }
                // The entry was already inserted, so it is deleted to avoid leaving an empty image
                // in the collection.
                deleteImageUri(requestActivity, imageUri)
                sendResponse(failure)
                return
            }.apply {
                val response = getOrNull()
                // A non-successful status counts the same as a missing body; the response is
                // closed before the entry is deleted.
                val responseBody = response?.takeIf { it.isSuccessful }?.body
                checkNotNull(responseBody) {
                    LoggerFacade.error("bridge.saveImage") { "execute() >>> empty body" }
                    runCatching { response?.close() }
                    deleteImageUri(requestActivity, imageUri)
                    sendResponse(failure)
                    return
                }
                withContext(AppDispatchers.io()) {
                    runCatching {
                        // use closes the body once copying ends, and a null output stream throws
                        // so it is counted as a failure.
                        responseBody.use { body ->
                            requestActivity.getContentResolver().openOutputStream(imageUri, "w")
                                ?.safelyUse { outputStream ->
                                    body.byteStream().copyTo(outputStream)
                                } ?: throw IllegalStateException("output stream unavailable")
                        }
                    }
                }.onFailure {
                    LoggerFacade.error("bridge.saveImage") { "execute() >>> failure for some reason:\n$it" }
                }.onSuccess {
                    LoggerFacade.info("bridge.saveImage") { "execute() >>> download image success and insert uri:$imageUri" }
                }.also {
                    // The single response depends only on whether the copy block threw.
                    sendResponse(if (it.isSuccess) success else failure)
                }
            }
        }
    }

    private fun deleteImageUri(context: Context, uri: Uri) {
        // Delete errors are dropped because every caller is already answering failure.
        runCatching { context.contentResolver.delete(uri, null, null) }
    }

    /**
     * Companion object with constants
     */
    companion object {
        @JvmField
        val success = SaveImageResponse(1)

        @JvmField
        val failure = SaveImageResponse(0)
    }
}
