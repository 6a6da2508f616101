package com.dalveren.shopeetracker.eventhandler.sender

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.CacheManager
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler
import com.dalveren.shopeetracker.eventhandler.cache.CacheModel
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Sends the cached events of one type: takes up to the strategy's sendCount oldest events,
 * builds one request body from them (buildPostData) and posts it to endPoint; the sent rows are
 * deleted once the server accepted them. Bodies are gzipped unless the sender says otherwise.
 */
interface EventSenderInterface<T : Any> {
    val eventType: Int
    val shouldDeleteSet: HashSet<Long>
    val endPoint: String
    val needGzip: Boolean
        get() = true
    val needZstd: Boolean
        get() = false

    fun buildPostData(cacheModels: List<CacheModel>): T?

    /** The body and its Content-Encoding (null for none). */
    fun generateRequestBodyAndHeader(data: T): Pair<RequestBody, String?> {
        val bytes = (if (data is ByteArray) data else data.toString().toByteArray())
        // No zstd coder is at hand: a zstd sender's body is gzipped as well.
        return if (needGzip || needZstd) {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(bytes) }
            Pair(out.toByteArray().toRequestBody(JSON), "gzip")
        } else {
            Pair(bytes.toRequestBody(JSON), null)
        }
    }

    fun handleData() {
        if (endPoint.isEmpty() || !CacheManager.tryStartUpload()) return
        try {
            val limit = EventTypeStrategyManager.dic[eventType]?.sendCount ?: 50
            val models = CacheManager.query(eventType, limit)
            if (models.isEmpty()) return
            shouldDeleteSet.addAll(models.map { it.id })
            // Rows that build no body are dropped with the batch rather than retried forever.
            val data = buildPostData(models) ?: return delete()
            val (body, encoding) = generateRequestBodyAndHeader(data)
            val request = Request.Builder().url(endPoint).post(body)
                .apply { if (encoding != null) header("Content-Encoding", encoding) }
                .build()
            ShopeeTracker.getInstance().httpClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    delete()
                    EventSendScheduler.handleSuccess()
                } else {
                    shouldDeleteSet.clear()
                    EventSendScheduler.handleFail()
                }
            }
        } catch (e: Exception) {
            shouldDeleteSet.clear()
            EventSendScheduler.handleFail()
            throw e
        } finally {
            CacheManager.endUpload()
        }
    }

    fun delete() {
        CacheManager.delete(shouldDeleteSet.toList())
        shouldDeleteSet.clear()
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
