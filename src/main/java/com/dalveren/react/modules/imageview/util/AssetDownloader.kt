/*
 * Fetches missing bundled drawable assets over HTTP into a disk directory, and resolves image URIs
 * against per-component asset folders. Both download methods follow the same steps. A local file
 * URI that contains "/drawable-" and whose file is absent is mapped to a remote URL built from
 * RNImageConstant.rnStaticUrl. The file is fetched with the React Native OkHttp client, written to
 * a temporary file and renamed into place under RNImageConstant.diskPath. The callback variant
 * also removes duplicate downloads for the same URI through a shared listener map, while the
 * blocking variant and the finder are meant for a worker thread.
 */
package com.dalveren.react.modules.imageview.util

import android.net.Uri
import android.util.Log
import androidx.annotation.WorkerThread
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.util.Constants
import com.dalveren.react.modules.imageview.OnImageAccessedCallback
import com.dalveren.react.modules.imageview.RNImageConstant
import com.dalveren.react.modules.imageview.RNImageView
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.Request

private const val TAG = "AssetDownloader"

object AssetDownloader {
    /**
     * Maps each URI with a download in progress to the views waiting on it. It is read and written
     * only inside synchronized(listenerMap), and views are held weakly so a waiting entry does not
     * keep a discarded view alive.
     */
    private val listenerMap: MutableMap<String, MutableSet<WeakReference<RNImageView>>> = mutableMapOf()
    /**
     * Blocks on the network and returns true only when a missing asset was fetched and moved into
     * place. Each of these gives false: a null URI, an unset static URL or disk path, a non-file
     * URI, a file that already exists, a URI without "/drawable-", an unsuccessful response or an
     * IOException.
     */
    @WorkerThread
    fun downloadAssetIfNeeded(uri: String?): Boolean {
        if (uri == null) {
            return false
        }
        if (RNImageConstant.rnStaticUrl == null ||
            RNImageConstant.diskPath == null
        ) {
            return false
        }
        if (Uri.parse(uri).path == null) {
            return false
        }
        if (com.facebook.common.util.UriUtil.isLocalFileUri(Uri.parse(uri))) {
            val path = Uri.parse(uri).path ?: return false
            val foundFile = File(path)
            // check asset exist
            if (!foundFile.exists() && uri.contains("/drawable-")) {
                val assets = uri.substring(uri.indexOf("/drawable-") + 1)
                var url = ""
                // Below the support version the URL ends in that relative path. Otherwise it ends
                // in the bare file name without its extension, "icon" in the example, and a name
                // with no dot adds an empty suffix.
                if (RNImageConstant.reactLocalManifestVersion <
                    RNImageConstant.reactSupportMD5Version
                ) {
                    url = (RNImageConstant.rnStaticUrl + assets)
                } else {
                    val name = assets.substring(assets.lastIndexOf("/") + 1)
                    val fileName = name.substringBeforeLast('.', "")
                    url = (RNImageConstant.rnStaticUrl + fileName)
                }
                // The local copy mirrors the relative path under diskPath, e.g. diskPath +
                // "drawable-mdpi/icon.png".
                val target = (RNImageConstant.diskPath + assets)
                // download the asset
                val request = Request.Builder().url(url).build()
                val call = OkHttpClientProvider.getOkHttpClient().newCall(request)
                try {
                    val response = call.execute()
                    response.use {
                        if (response.isSuccessful) {
                            val bis = BufferedInputStream(response.body!!.byteStream())
                            // Writing to a timestamped temporary file first keeps a reader of the
                            // target path from seeing a partly written download.
                            val tmpTarget = "$target-${System.currentTimeMillis()}.tmp"
                            val targetFile = File(tmpTarget)
                            targetFile.parentFile?.mkdirs()
                            FileOutputStream(targetFile).use { fos ->
                                val byteArray = ByteArray(1024)
                                var bytes = bis.read(byteArray)
                                while (bytes != -1) {
                                    fos.write(byteArray, 0, bytes)
                                    bytes = bis.read(byteArray)
                                }
                                fos.flush()
                            }
                            bis.close()

                            val originFile = File(target)
                            // The old file is deleted before the rename because File.renameTo may
                            // fail when the destination already exists.
                            if (targetFile.exists() && targetFile.isFile) {
                                originFile.delete()
                            }
                            targetFile.renameTo(originFile)
                            return true
                        }
                    }
                } catch (exception: IOException) {
                    // Network and file errors are logged and end in a false result rather than
                    // being thrown.
                    Log.d(TAG, Log.getStackTraceString(exception))
                }
            }
        }
        return false
    }

    /**
     * Same lookup and download as downloadAssetIfNeeded, but reports through
     * RNImageView.onAssetDownload instead of a return value. It reports true when the file already
     * exists or the download succeeded, and false for invalid input, non-drawable paths or
     * failure. It blocks the calling thread while downloading.
     */
    fun downloadAssetsIfNeeded(uri: String?, imageView: RNImageView) {
        if (uri == null ||
            RNImageConstant.rnStaticUrl == null
            || RNImageConstant.diskPath == null
        ) {
            imageView.onAssetDownload(false)
            return
        }

        if (Uri.parse(uri).path == null) {
            imageView.onAssetDownload(false)
            return
        }
        if (com.facebook.common.util.UriUtil.isLocalFileUri(Uri.parse(uri))) {
            val path = Uri.parse(uri).path ?: return
            val foundFile = File(path)
            // check asset exist
            if (foundFile.exists()) {
                imageView.onAssetDownload(true)
                return
            } else if (uri.contains("/drawable-")) {
                // a download for this uri already running only gets the view added as listener
                synchronized(listenerMap) {
                    val imageViewSet = listenerMap[uri]
                    // The first caller for a URI registers itself and runs the download. Later
                    // callers only join the set and return, and are told when that first download
                    // finishes.
                    if (imageViewSet.isNullOrEmpty()) {
                        listenerMap[uri] = hashSetOf(WeakReference(imageView))
                    } else {
                        imageViewSet.add(WeakReference(imageView))
                        return
                    }
                }
                val assets = uri.substring(uri.indexOf("/drawable-") + 1)
                var url = ""
                if (RNImageConstant.reactLocalManifestVersion <
                    RNImageConstant.reactSupportMD5Version
                ) {
                    url = (RNImageConstant.rnStaticUrl + assets)
                } else {
                    val name = assets.substring(assets.lastIndexOf("/") + 1)
                    val fileName = name.substringBeforeLast('.', "")
                    url = (RNImageConstant.rnStaticUrl + fileName)
                }
                val target = (RNImageConstant.diskPath + assets)
                // download the asset
                val request = Request.Builder().url(url).build()
                val call = OkHttpClientProvider.getOkHttpClient().newCall(request)
                // Stays false on a non-success response or an IOException, so every waiting view
                // is told the download failed.
                var success = false
                try {
                    val response = call.execute()
                    response.use {
                        if (response.isSuccessful) {
                            val bis = BufferedInputStream(response.body!!.byteStream())
                            val tmpTarget = "$target-${System.currentTimeMillis()}.tmp"
                            val targetFile = File(tmpTarget)
                            targetFile.parentFile?.mkdirs()
                            FileOutputStream(targetFile).use { fos ->
                                val byteArray = ByteArray(1024)
                                var bytes = bis.read(byteArray)
                                while (bytes != -1) {
                                    fos.write(byteArray, 0, bytes)
                                    bytes = bis.read(byteArray)
                                }
                                fos.flush()
                            }
                            bis.close()

                            val originFile = File(target)
                            if (targetFile.exists() && targetFile.isFile) {
                                originFile.delete()
                            }
                            targetFile.renameTo(originFile)
                            success = true
                        }
                    }
                } catch (exception: IOException) {
                    Log.d(TAG, Log.getStackTraceString(exception))
                }
                // Removing the entry before notifying lets a later call for the same URI start a
                // fresh download. The first caller is in the set too, so it is notified here, and
                // views already garbage collected are skipped.
                synchronized(listenerMap) {
                    val imageViews = listenerMap.remove(uri)
                    if (imageViews != null) {
                        for (viewWeakRef in imageViews) {
                            viewWeakRef.get()?.onAssetDownload(success)
                        }
                    }
                }
                return
            }
        }
        imageView.onAssetDownload(false)
    }

    /**
     * Returns the URI to load. That is the original if it is not a file URI or its file exists.
     * Otherwise it is a file URI inside the component's asset directory, when Constants maps the
     * file name to a component and that directory holds the same drawable-relative path; failing
     * that, the original is returned unchanged. The callback fires only for an existing original
     * file.
     */
    @WorkerThread
    fun findImageInAssetDirectories(originalUri: String?, onImageAccessedCallback: OnImageAccessedCallback?): String? {
        if (originalUri == null) return null
        var uri = originalUri
        val originalUriParsed = Uri.parse(originalUri)
        if (com.facebook.common.util.UriUtil.isLocalFileUri(originalUriParsed)) {
            val originalFile = File(originalUriParsed.path!!)
            if (originalFile.isFile) {
                onImageAccessedCallback?.onImageAccessed(originalFile.name)
                return originalUri
            }
            if (!Constants.COMPONENT_ASSET_DIRECTORY_MAP.isEmpty()) {// check component path
                val startIndex = originalUri.indexOf("/drawable-")
                if (startIndex >= 0) {
                    // Unlike the download path, this keeps the leading slash, e.g.
                    // "/drawable-mdpi/icon.png", so it appends directly to the directory path.
                    val assetsRelativePath = originalUri.substring(startIndex)
                    // check component asset config
                    val componentId = Constants.getFeatureComponentId(originalFile.name)
                    if (componentId != null) {
                        val assetDir = Constants.COMPONENT_ASSET_DIRECTORY_MAP[componentId]
                        if (assetDir != null && assetDir.isDirectory) {
                            // find assets
                            val checkPath = assetDir.path + assetsRelativePath
                            val checkFile = File(checkPath)
                            if (checkFile.isFile) {
                                uri = Uri.fromFile(checkFile).toString()
                            }
                        }
                    }
                } // end directory searching
            }
        }
        return uri
    }
}
