package upload

import android.util.Base64
import cache.CacheModel
import com.google.protobuf.ByteString
import com.dalveren.luban.tracker.apms.model.Monitor
import app.network11.Log2
import monitor.Monitor2
import okhttp3.MediaType
import okhttp3.RequestBody

class CacheUploader : Uploader<ByteArray> {

    override var needGzip: Boolean = false

    /**
     * getShouldDeleteSet returns this set itself, so changes made through it persist here.
     */
    private val shouldDeleteIds = HashSet<Long>()

    /**
     * Falls back to an empty endpoint when none is configured.
     */
    override fun getEndPoint(): String = Monitor2.instance.endpoint ?: ""

    override fun buildPostData(cacheModels: List<CacheModel>): ByteArray {
        val builder: Monitor.Info.Builder = Monitor.Info.newBuilder()
        val byteStrings = mutableListOf<ByteString>()
        cacheModels.forEach {
            try {
                // Each model holds Base64 text. An entry that fails to decode is logged and left
                // out, rather than failing the whole batch.
                val bytes: ByteString = ByteString.copyFrom(Base64.decode(it.data, Base64.NO_WRAP))
                byteStrings.add(bytes)
            } catch (e: Exception) {
                Log2.d(e)
            }
        }
        builder.addAllData(byteStrings)
        return builder.build().toByteArray()
    }

    override fun getShouldDeleteSet(): HashSet<Long> = shouldDeleteIds

    override fun getEventType(): Int = 1

    override fun toRequestBody(data: ByteArray): RequestBody {
        return RequestBody.create(MediaType.parse("application/octet-stream"), data)
    }
}
