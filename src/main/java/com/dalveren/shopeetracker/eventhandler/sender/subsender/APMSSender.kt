/*
 * Turns cached entries into one binary protobuf payload for the APMS tracking URL. Each entry's
 * Base64 text is decoded into a ByteString, and the batch is wrapped in a Monitor.Info message.
 * That message's serialized bytes are posted uncompressed as an octet-stream body.
 */
package com.dalveren.shopeetracker.eventhandler.sender.subsender

import android.util.Base64
import com.google.protobuf.ByteString
import com.dalveren.apms.model.Monitor
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.utils.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class APMSSender : EventSenderInterface<ByteArray> {

    // Each cached entry holds Base64 encoded protobuf bytes; entries that fail to decode are skipped
    override fun buildPostData(cacheModels: List<CacheModel>): ByteArray? {
        val builder = Monitor.Info.newBuilder()
        val list = ArrayList<ByteString>()
        cacheModels.forEach { cacheModel ->
            try {
                // NO_WRAP matches Base64 text without line breaks; malformed text throws and is
                // logged here.
                val data = ByteString.copyFrom(Base64.decode(cacheModel.data, Base64.NO_WRAP))
                list.add(data)

            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        // An empty input, or a batch where every entry failed to decode, yields null rather than
        // an empty message.
        if(list.isEmpty()) {
            return null
        } else {
            builder.addAll(list)
        }
        return builder.build().toByteArray()
    }

    override val eventType: Int = 5
    override val shouldDeleteSet: HashSet<Long> = HashSet()
    override val needGzip: Boolean
        get() = false
    /**
     * Read once when the sender is constructed; a null APMS URL becomes an empty string.
     */
    override val endPoint: String = ShopeeTracker.getInstance().apmsTrackingUrl ?: ""

    override fun generateRequestBodyAndHeader(data: ByteArray): Pair<RequestBody, String?> {
        // The raw bytes go out unchanged, and the second element of the pair is null.
        return Pair(data.toRequestBody("application/octet-stream".toMediaType()), null)
    }

}
