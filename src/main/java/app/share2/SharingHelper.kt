/*
 * Android sharing helpers that get content to share, store it, and hand it to other apps. Content
 * comes from a downloaded URL, a decoded base64 image or a bitmap loaded by the image loader, and
 * is written into a FileStore under the configured download root folder. Files are named by
 * buildSharingFileName from an MD5 hex of the source string, and every write passes through the
 * single externalVisibility value. Download methods return Failed results for most errors, though
 * downloadFile's network path can still throw. A caller typically downloads first, turns the
 * stored path into a content Uri with getFileUri, then passes that Uri to a share method that
 * starts an ACTION_SEND or ACTION_SENDTO intent.
 */
package app.share2

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.PersistableBundle
import android.util.Base64
import android.util.Patterns
import android.webkit.CookieManager
import android.webkit.URLUtil

import androidx.annotation.MainThread
import androidx.core.content.FileProvider

import app.config2.Result2
import app.config2.Visibility
import app.filestorage.FileStore
import app.imageloader.ImageLoaderManager
import app.mms.AppModules

import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.model.DownloadBitmapResult
import com.dalveren.sharing.model.DownloadFileResult
import com.dalveren.sharing.model.ShareImage
import com.dalveren.sharing.model.ShareResult

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import okhttp3.Request

internal object SharingHelper {

    /**
     * Every FileStore call in this object passes this same value, so the exists, delete, create,
     * write and getFile steps for a path all address the same storage area.
     */
    private val externalVisibility = Visibility.External(shared = true)

    /**
     * Builds an intent that carries only a package name and asks the package manager for matching
     * activities; a non-empty list gives true, and any exception from the query gives false
     * instead of propagating.
     */
    fun isAppInstalled(context: Context, appPackageName: String): Boolean {
        return try {
            val intent = Intent().apply {
                setPackage(appPackageName)
            }

            val resolveInfoList = context.packageManager.queryIntentActivities(intent, 0)
            resolveInfoList.size > 0
        } catch (exception: Exception) {
            false
        }
    }

    @MainThread
    fun copyToClipboard(
        activity: Activity,
        text: String,
        isSensitive: Boolean
    ) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val androidClip = ClipData.newPlainText(null, text)

        // Marks the clip as sensitive through its description extras, writing false as well when
        // not sensitive. API 33+ uses the framework constant, API 24–32 writes the same key as a
        // literal string, and below 24 no extras are set.
        when {
            Build.VERSION.SDK_INT >= 33 -> {
                androidClip.description.extras = PersistableBundle().apply {
                    putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, isSensitive)
                }
            }
            Build.VERSION.SDK_INT >= 24 -> {
                androidClip.description.extras = PersistableBundle().apply {
                    putBoolean("android.content.extra.IS_SENSITIVE", isSensitive)
                }
            }
        }

        clipboard.setPrimaryClip(androidClip)
    }

    /**
     * A null or empty URL fails at once. A string matching Patterns.WEB_URL is fetched
     * synchronously with OkHttp, so this must run off the main thread; anything else is treated as
     * a local path, and success then returns the input string unchanged. IOExceptions from
     * execute() and md5OrThrow errors propagate to the caller rather than becoming Failed.
     */
    fun downloadFile(
        fileUrl: String?,
        fileDownloadConfig: FileDownloadConfig
    ): DownloadFileResult {
        if (fileUrl.isNullOrEmpty()) {
            return DownloadFileResult.Failed("The fileUrl (value = $fileUrl) is null or empty.")
        }

        return if (Patterns.WEB_URL.matcher(fileUrl).matches()) {
            val fileStorage = fileDownloadConfig.fileStorage

            // CookieManager returns null when it holds no cookie for the URL; the elvis keeps
            // addHeader from receiving null.
            val request = Request
                .Builder()
                .url(fileUrl)
                .addHeader("Cookie", CookieManager.getInstance().getCookie(fileUrl) ?: "")
                .build()

            // use closes the response on every exit, including the returns inside this block.
            fileDownloadConfig.okHttpClient.newCall(request).execute().use {
                // Only the extension of the guessed name is used: "report.pdf" gives "pdf", and a
                // name with no dot gives "" through substringAfterLast's default.
                val fileName = URLUtil.guessFileName(
                    fileUrl,
                    it.header("Content-Disposition"),
                    it.header("Content-Type")
                )

                if (it.isSuccessful) {
                    // The path combines the root folder, the URL's MD5 and the current millis, so
                    // the same URL downloaded twice gets two different files; the returned path is
                    // the only handle to the written file.
                    val filePath = buildFilePath(
                        sharingId = fileUrl.md5OrThrow(),
                        fileDownloadConfig = fileDownloadConfig,
                        extension = fileName.substringAfterLast(".", "")
                    )

                    // Removing any existing file and creating an empty one makes the following
                    // write start from zero bytes.
                    if (fileStorage.fileExists(filePath, externalVisibility)) {
                        fileStorage.deleteFile(filePath, externalVisibility)
                    }

                    fileStorage.createEmptyFile(filePath, externalVisibility)

                    val responseBody = it.body!!
                    // bytes() reads the whole body into memory before writing, so the file size is
                    // bounded by available heap.
                    val responseBodyBytes = responseBody.bytes()

                    fileStorage.writeFile(filePath, responseBodyBytes, externalVisibility)

                    // This is the FileStore's file-system path, not a content Uri; getFileUri
                    // converts it before sharing.
                    val filePathUri = fileStorage.getFile(filePath, externalVisibility).path

                    return DownloadFileResult.Success(filePathUri)
                } else {
                    return DownloadFileResult.Failed(it.toString())
                }
            }
        } else {
            val filePath = fileUrl.replace("file:///", "")
            val file = File(filePath)

            if (file.isFile) {
                DownloadFileResult.Success(fileUrl)
            } else {
                DownloadFileResult.Failed("The fileUrl (value = $fileUrl) is invalid.")
            }
        }
    }

    /**
     * Base64 data is used only when imageUrl is null or blank, so a present URL always wins. The
     * URL load is synchronous through loadSync and blocks the caller. A missing appModule throws
     * inside the try, and every exception becomes Failed, with a generic message when the
     * exception has none.
     */
    fun downloadBitmap(
        activity: Activity,
        shareImage: ShareImage
    ): DownloadBitmapResult {
        val imageUrl = shareImage.imageUrl

        if (imageUrl.isNullOrBlank()) {
            val imageBase64 = shareImage.imageBase64

            return if (imageBase64.isNullOrBlank()) {
                DownloadBitmapResult.Failed("Both imageUrl (value = $imageUrl) and imageBase64 (value = $imageBase64) are either null or empty share image data.")
            } else {
                try {
                    DownloadBitmapResult.Success(decodeBase64Bitmap(imageBase64))
                } catch (exception: Exception) {
                    DownloadBitmapResult.Failed(exception.message ?: "Something went wrong.")
                }
            }
        }

        return try {
            val bitmap = ImageLoaderManager.getImageLoader(AppModules.appModule!!)
                .createRequestManager(activity)
                .asBitmap()
                .loadUrl(imageUrl)
                .loadSync()
            DownloadBitmapResult.Success(bitmap)
        } catch (exception: Exception) {
            DownloadBitmapResult.Failed(exception.message ?: "Something went wrong.")
        }
    }

    /**
     * Three outcomes: base64 data is saved as its raw decoded bytes, a web URL is loaded as a
     * bitmap and re-encoded as JPEG, and any other non-blank string is returned unchanged as
     * Success without checking that it exists, unlike downloadFile's isFile check.
     */
    @Suppress("ReturnCount")
    fun downloadShareImageFile(
        activity: Activity,
        shareImage: ShareImage,
        fileDownloadConfig: FileDownloadConfig
    ): DownloadFileResult {
        val imageUrl = shareImage.imageUrl

        if (imageUrl.isNullOrBlank()) {
            val imageBase64 = shareImage.imageBase64

            return if (imageBase64.isNullOrBlank()) {
                DownloadFileResult.Failed("Both imageUrl (value = $imageUrl) and imageBase64 (value = $imageBase64) are either null or empty share image data.")
            } else {
                try {
                    // The name hashes the full base64 string, including any data-URI header before
                    // the comma.
                    val filePathUri = saveBase64Image(
                        imageBase64 = imageBase64,
                        fileStorage = fileDownloadConfig.fileStorage,
                        imagePath = buildImageFilePath(
                            sharingId = imageBase64.md5OrThrow(),
                            fileDownloadConfig = fileDownloadConfig
                        )
                    ).path

                    DownloadFileResult.Success(filePathUri)
                } catch (exception: Exception) {
                    DownloadFileResult.Failed(exception.message ?: "Something went wrong.")
                }
            }
        }

        if (Patterns.WEB_URL.matcher(imageUrl).matches()) {
            return try {
                val bitmap = ImageLoaderManager.getImageLoader(AppModules.appModule!!)
                    .createRequestManager(activity)
                    .asBitmap()
                    .loadUrl(imageUrl)
                    .loadSync()
                val filePathUri = saveBitmap(
                    bitmap = bitmap,
                    fileStorage = fileDownloadConfig.fileStorage,
                    imagePath = buildImageFilePath(imageUrl.md5OrThrow(), fileDownloadConfig)
                ).path

                DownloadFileResult.Success(filePathUri)
            } catch (exception: Exception) {
                DownloadFileResult.Failed(exception.message ?: "Something went wrong.")
            }
        } else {
            return DownloadFileResult.Success(imageUrl)
        }
    }

    /**
     * With root "shares", id "ab" and extension "pdf", the result is
     * "shares/ab_<millis>_..._sharing.pdf"; an empty extension adds no trailing dot. The millis
     * make each call's path different.
     */
    @Throws(IOException::class)
    fun buildFilePath(
        sharingId: String,
        fileDownloadConfig: FileDownloadConfig,
        extension: String
    ): String {
        val ext = if (extension.isEmpty()) {
            ""
        } else {
            "." + extension
        }

        return fileDownloadConfig.fileDownloadRootFolderName + File.separatorChar + buildSharingFileName(sharingId) + ext
    }

    /**
     * Same layout as buildFilePath but always ends in ".jpg", whatever bytes are later written
     * there; saveBase64Image stores decoded bytes as they are.
     */
    fun buildImageFilePath(
        sharingId: String,
        fileDownloadConfig: FileDownloadConfig
    ): String {
        return fileDownloadConfig.fileDownloadRootFolderName + File.separatorChar + buildSharingFileName(
            sharingId
        ) + ".jpg"
    }

    /**
     * FileProvider throws IllegalArgumentException unless the authority matches a declared
     * provider and the file lies within that provider's configured paths.
     */
    fun getFileUri(
        context: Context,
        fileProviderAuthority: String,
        filePath: String
    ): Uri {
        return FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            File(filePath.replace("file:///", ""))
        )
    }

    /**
     * Hashes the string's UTF-8 bytes and hex-encodes the 16-byte digest into 32 lowercase
     * characters; null is returned only when no MD5 provider exists.
     */
    private fun md5(string: String): String? {
        val messageDigest = try {
            MessageDigest.getInstance("MD5")
        } catch (exception: NoSuchAlgorithmException) {
            return null
        }

        messageDigest.update(string.toByteArray())
        val digest = messageDigest.digest()

        return toHexString(digest)
    }

    /**
     * Replaces any existing file at imagePath, writes the bitmap as JPEG and returns the stored
     * File. A failed stream open surfaces as ClassCastException, which downloadShareImageFile
     * catches into Failed.
     */
    fun saveBitmap(
        bitmap: Bitmap,
        fileStorage: FileStore,
        imagePath: String
    ): File {
        if (fileStorage.fileExists(imagePath, externalVisibility)) {
            fileStorage.deleteFile(imagePath, externalVisibility)
        }

        fileStorage.createEmptyFile(imagePath, externalVisibility)

        // The stream is expected to open successfully; any other result fails the cast
        val outputStream = (fileStorage.openOutputStream(
            path = imagePath,
            writeType = externalVisibility
        ) as Result2.Success<OutputStream>).result

        outputStream.use {
            // Quality is on the 0–100 scale; use closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
        }

        return fileStorage.getFile(imagePath, externalVisibility)
    }

    /**
     * Drops everything up to and including the first comma, so "data:image/png;base64,iVBO..."
     * keeps only the payload. Without a comma indexOf returns -1 and substring(0) keeps the whole
     * string. Base64.decode throws IllegalArgumentException on malformed input.
     */
    fun decodeBase64Bitmap(imageBase64: String): Bitmap {
        val pureBase64Encoded = imageBase64.substring(imageBase64.indexOf(",") + 1)
        val base64Bytes = Base64.decode(pureBase64Encoded, Base64.DEFAULT)

        return BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
    }

    /**
     * Uses the same header stripping as decodeBase64Bitmap but writes the decoded bytes verbatim,
     * with no image decoding or re-encoding. Decoding happens inside use, so a decode error still
     * closes the stream, but the newly created empty file stays in place.
     */
    @Throws(IOException::class)
    fun saveBase64Image(
        imageBase64: String,
        fileStorage: FileStore,
        imagePath: String
    ): File {
        val pureBase64Encoded = imageBase64.substring(imageBase64.indexOf(",") + 1)

        if (fileStorage.fileExists(imagePath, externalVisibility)) {
            fileStorage.deleteFile(imagePath, externalVisibility)
        }

        fileStorage.createEmptyFile(imagePath, externalVisibility)

        // The stream is expected to open successfully; any other result fails the cast
        val outputStream = (fileStorage.openOutputStream(
            path = imagePath,
            writeType = externalVisibility
        ) as Result2.Success<OutputStream>).result

        outputStream.use {
            val decodedString = Base64.decode(pureBase64Encoded, Base64.DEFAULT)
            it.write(decodedString)
        }

        return fileStorage.getFile(imagePath, externalVisibility)
    }

    /**
     * A null Uri or MIME type gives an invalid-data result before any intent is built. An empty
     * sharePackage wraps the intent in the system chooser; otherwise the intent targets that
     * package directly, and an ActivityNotFoundException becomes an unknown-error result.
     */
    fun shareFile(
        activity: Activity,
        sharePackage: String,
        fileUri: Uri?,
        mimeType: String?
    ): ShareResult {
        if (fileUri != null && mimeType != null) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType

                if (sharePackage.isNotEmpty()) {
                    setPackage(sharePackage)
                }

                putExtra(Intent.EXTRA_STREAM, fileUri)
            }

            val chooserIntent = if (sharePackage.isEmpty()) {
                Intent.createChooser(intent, null)
            } else {
                intent
            }

            return try {
                activity.startActivity(chooserIntent)
                ShareResult.createSuccessResult()
            } catch (exception: Exception) {
                ShareResult.createUnknownErrorResult(exception.message)
            }
        } else {
            return ShareResult.createInvalidDataResult()
        }
    }

    /**
     * Unlike shareFile, this always calls setPackage and never uses a chooser; a null text is put
     * as a null EXTRA_TEXT.
     */
    fun shareImage(
        activity: Activity,
        sharePackage: String,
        text: String?,
        imageUri: Uri?
    ): ShareResult {
        if (imageUri == null) {
            return ShareResult.createInvalidDataResult()
        }

        return try {
            val intent = Intent()
            intent.type = "image/*"
            intent.setPackage(sharePackage)
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            activity.startActivity(intent)

            ShareResult.createSuccessResult()
        } catch (exception: Exception) {
            ShareResult.createUnknownErrorResult(exception.message)
        }
    }

    /**
     * Returns ShareResult built from raw codes instead of the factory methods: 1 for a missing
     * Uri, 0 after the activity starts, -1 on any exception. The extra keys are fixed strings, and
     * postFeed is added only when shareFeed is true.
     */
    fun shareImageWithFeed(
        activity: Activity,
        sharePackage: String,
        text: String?,
        imageUri: Uri?,
        shareFeed: Boolean
    ): ShareResult {
        if (imageUri == null) {
            return ShareResult(1)
        }

        return try {
            val feedIntent = Intent(Intent.ACTION_SEND)
            feedIntent.type = "image/*"
            feedIntent.setPackage(sharePackage)
            feedIntent.putExtra(Intent.EXTRA_TEXT, text)
            feedIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            // The token is the current time in millis as a string, so it differs on each call.
            feedIntent.putExtra("token", System.currentTimeMillis().toString())
            if (shareFeed) {
                feedIntent.putExtra("postFeed", true)
            }
            feedIntent.putExtra("autoBack2S", true)
            feedIntent.putExtra("backToSource", true)
            activity.startActivity(feedIntent)

            return ShareResult(0)
        } catch (exception: Exception) {
            return ShareResult(-1)
        }
    }

    /**
     * The smsto: scheme limits resolution to SMS-capable apps, and an empty number opens the
     * composer with no recipient. Nothing is caught, so ActivityNotFoundException reaches the
     * caller.
     */
    fun sendSms(
        activity: Activity,
        text: String,
        phoneNumber: String?
    ) {
        val smsIntent = Intent(Intent.ACTION_SENDTO)
        smsIntent.data = if (phoneNumber.isNullOrEmpty()) {
            Uri.parse("smsto:")
        } else {
            Uri.parse("smsto:$phoneNumber")
        }
        smsIntent.putExtra("sms_body", text)
        activity.startActivity(smsIntent)
    }

    fun shareText(
        activity: Activity,
        sharePackage: String,
        text: String?
    ): ShareResult {
        if (text.isNullOrEmpty()) {
            return ShareResult.createInvalidDataResult()
        }

        return try {
            val intent = Intent()
            intent.type = "text/*"
            intent.setPackage(sharePackage)
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(intent)

            ShareResult.createSuccessResult()
        } catch (exception: Exception) {
            ShareResult.createUnknownErrorResult(exception.message)
        }
    }

    /**
     * Uses the same numeric result codes and fixed extras as shareImageWithFeed, but carries only
     * text, with no stream.
     */
    fun shareTextWithFeed(
        activity: Activity,
        sharePackage: String,
        text: String?,
        shareFeed: Boolean
    ): ShareResult {
        if (text.isNullOrEmpty()) {
            return ShareResult(1)
        }

        return try {
            val feedIntent = Intent(Intent.ACTION_SEND)
            feedIntent.type = "text/*"
            feedIntent.setPackage(sharePackage)
            feedIntent.putExtra(Intent.EXTRA_TEXT, text)
            feedIntent.putExtra("token", System.currentTimeMillis().toString())
            if (shareFeed) {
                feedIntent.putExtra("postFeed", true)
            }
            feedIntent.putExtra("autoBack2S", true)
            feedIntent.putExtra("backToSource", true)
            activity.startActivity(feedIntent)

            return ShareResult(0)
        } catch (exception: Exception) {
            return ShareResult(-1)
        }
    }

    fun shareVideoWithText(
        activity: Activity,
        sharePackage: String,
        text: String?,
        videoUri: Uri?
    ): ShareResult {
        if (videoUri == null) {
            return ShareResult.createInvalidDataResult()
        }

        return try {
            val intent = Intent()
            intent.type = "video/*"
            intent.setPackage(sharePackage)
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.putExtra(Intent.EXTRA_STREAM, videoUri)
            activity.startActivity(intent)

            ShareResult.createSuccessResult()
        } catch (exception: Exception) {
            ShareResult.createUnknownErrorResult(exception.message)
        }
    }

    /**
     * Uses the numeric result codes of the feed variants but sends no text and never adds
     * postFeed.
     */
    fun shareVideo(
        activity: Activity,
        sharePackage: String,
        videoUri: Uri?
    ): ShareResult {
        if (videoUri == null) {
            return ShareResult(1)
        }

        return try {
            val feedIntent = Intent(Intent.ACTION_SEND)
            feedIntent.type = "video/*"
            feedIntent.setPackage(sharePackage)
            feedIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
            feedIntent.putExtra("token", System.currentTimeMillis().toString())
            feedIntent.putExtra("autoBack2S", true)
            feedIntent.putExtra("backToSource", true)
            activity.startActivity(feedIntent)

            return ShareResult(0)
        } catch (exception: Exception) {
            return ShareResult(-1)
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xFF removes
     * sign extension, so byte -1 becomes 255 and gives "ff", and byte 10 gives "0a".
     */
    private fun toHexString(bytes: ByteArray): String {
        val hex = "0123456789abcdef".toCharArray()

        val sb = CharArray(2 * bytes.size)
        var hexIndex = 0

        for (b in bytes) {
            val unsignedByte = b.toInt() and 0xFF

            sb[hexIndex++] = hex[unsignedByte.ushr(4) and 0x0F]
            sb[hexIndex++] = hex[unsignedByte and 0x0F]
        }

        return String(sb)
    }

    /**
     * The current millis make names for the same id differ between calls made at different
     * milliseconds.
     */
    fun buildSharingFileName(sharingId: String): String {
        return "${sharingId}_${System.currentTimeMillis()}_acme_sharing"
    }

    /**
     * Declared inside the object, so the extension needs SharingHelper in scope. It throws a plain
     * Exception when md5 returns null, and the message embeds the whole input, which can be a long
     * base64 string.
     */
    fun String.md5OrThrow(): String {
        return md5(this) ?: throw Exception("md5 cannot be generated for $this.")
    }
}
