/*
 * Packs cached event records into one Monitor.Info protobuf and posts it as an octet-stream body
 * to the base URL from Monitor2's config. buildPostData Base64-decodes the data of each CacheModel
 * and skips any record that fails. generateRequestBodyAndHeader wraps the resulting bytes and
 * returns no header value.
 */
package upload

import android.util.Base64
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface as Uploader
import com.google.protobuf.ByteString
import com.dalveren.apms.model.Monitor
import app.network11.Log2
import trackersdk.Monitor2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

class CacheUploader : Uploader<ByteArray> {

    override var needGzip: Boolean = false

    private val shouldDeleteIds = HashSet<Long>()

    override val endPoint: String get() = Monitor2.getInstance().config.baseUrl

    override fun buildPostData(cacheModels: List<CacheModel>): ByteArray {
        val builder: Monitor.Info.Builder = Monitor.Info.newBuilder()
        val byteStrings = mutableListOf<ByteString>()
        cacheModels.forEach {
            try {
                // NO_WRAP decodes text without line breaks. A malformed string throws, which is
                // logged, and that record is left out instead of failing the whole batch.
                val bytes: ByteString = ByteString.copyFrom(Base64.decode(it.data, Base64.NO_WRAP))
                byteStrings.add(bytes)
            } catch (e: Exception) {
                Log2.d(e)
            }
        }
        builder.addAll(byteStrings)
        return builder.build().toByteArray()
    }

    override val shouldDeleteSet: HashSet<Long> get() = shouldDeleteIds

    override val eventType: Int = 1

    override fun generateRequestBodyAndHeader(data: ByteArray): Pair<RequestBody, String?> {
        // The null second element means this uploader supplies no header string alongside the
        // body.
        return Pair(RequestBody.create("application/octet-stream".toMediaType(), data), null)
    }
}
