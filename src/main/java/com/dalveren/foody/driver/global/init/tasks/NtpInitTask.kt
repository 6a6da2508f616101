/*
 * Fetches the server's time over HTTP and hands it to NtpUtil so the app has a synced clock. run()
 * starts a background loop that calls syncTime() on the shared companion instance until it reports
 * success or ten attempts are used. syncTime() asks NtpUtil whether a sync is needed, then calls
 * performSynchronousRequest(), which makes one blocking request and turns every outcome into a
 * Result2. Success stores the parsed timestamp through finishSync; failure clears the record
 * through resetSyncRecord. The attempt counter lives in the companion, so it is shared by every
 * instance and is never reset.
 */
package com.dalveren.foody.driver.global.init.tasks

import androidx.annotation.Keep
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import app.common.LazyFactory
import app.support2.GlobalConfig
import app.coroutine.ConditionTaskUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import log.AppLogger
import app.network2.BizException
import app.network2.HttpException
import app.network2.Result2
import app.network2.emptyClassName
import ntp.NtpUtil
import okhttp3.CacheControl
import okhttp3.Request
import app.servicelocator.ServiceLoader
import inittask.InitTask
import util.parseLongOrNull
import com.google.gson.reflect.TypeToken

/**
 * NTP初始化任务，从服务器获取时间戳并同步
 */
class NtpInitTask : InitTask() {

    override fun run() {
        ConditionTaskUtils.launchDefault {
            // The counter is incremented before syncTime() runs, and && short-circuits, so
            // syncTime() runs at most 10 times. Waits grow by one second per failure: 1 s, 2 s, up
            // to 10 s after the tenth failure, 55 s in total before the loop exits at count 11.
            while (syncAttempts.incrementAndGet() <= MAX_THRESHOLD && !instance.syncTime()) {
                delay(1000L * syncAttempts.get()) // linear backoff
            }
        }
    }

    fun syncTime(): Boolean {
        val ntpUtil = NtpUtil.instance
        // When startSync() says no sync is needed, the request is skipped and the task counts as
        // done.
        val needSync = ntpUtil.startSync()
        if (!needSync) {
            AppLogger.info(TAG) { "No need re-sync." }
            return true
        }

        performSynchronousRequest()
            .onOk { timeStamp ->
                AppLogger.info(TAG) { "Sync utc success, ${System.currentTimeMillis()}" }
                // A timestamp that parseLongOrNull cannot turn into a Long is passed on as -1.
                val utcMills = timeStamp.timestamp.parseLongOrNull() ?: -1L
                ntpUtil.finishSync(utcMills)
            }
            .onErr {
                AppLogger.info(TAG) { "Sync utc failed" }
                ntpUtil.resetSyncRecord()
            }
        // The result comes from NtpUtil's own state, not from the request outcome alone.
        return ntpUtil.checkHasBeenSynced()
    }

    private fun performSynchronousRequest(): Result2<NtpInitTask.ServerTimeStamp> {
        val request = Request.Builder()
            .url(timestampUrl)
            .cacheControl(CacheControl.FORCE_NETWORK)
            .build()

        val response = getNetworkService()?.execute(request)
        return when {
            response == null -> Result2.Failed(HttpException(message = "Request failed"))
            // use closes the failed response, since its body is not read on this path.
            !response.isSuccessful -> response.use {
                Result2.Failed(
                    HttpException(
                        httpCode = response.code,
                        message = response.message
                    )
                )
            }
            else -> {
                runCatching { response.body?.string() }
                    .mapCatching {
                        if (it.isNullOrEmpty()) {
                            // This return exits performSynchronousRequest itself, not just the
                            // lambda, because mapCatching is inline.
                            return Result2.Failed(HttpException(message = "Response body is empty"))
                        }
                        // Malformed JSON throws here; mapCatching catches it, and it ends up as an
                        // HttpException with that cause in onFailure.
                        Gsons.default.fromJson<BaseResponse<ServerTimeStamp>?>(it, ServerTimeStampTypeToken().type)
                    }

                    .fold(
                        onSuccess = { baseResp ->
                            if (null == baseResp) {
                                Result2.Failed(
                                    HttpException(
                                        message = "Response body is empty"
                                    )
                                )
                            } else when (baseResp.code) {
                                // Only a business code of 0 counts as success; any other code
                                // becomes a BizException that also carries whatever data came
                                // back.
                                0 -> {
                                    when {
                                        emptyClassName == ServerTimeStamp::class.java.name ->
                                            Result2.Ok(Empty() as ServerTimeStamp)
                                        baseResp.data == null ->
                                            Result2.Failed(
                                                HttpException(message = "Response data filed required nonNull but null")
                                            )
                                        else -> Result2.Ok(baseResp.data!!)
                                    }
                                }
                                else -> Result2.Failed(
                                    BizException(
                                        code = baseResp.code,
                                        message = baseResp.msg
                                    ),
                                    baseResp.data
                                )
                            }
                        },
                        onFailure = {
                            Result2.Failed(HttpException(cause = it))
                        }
                    )
            }
        }
    }

    fun getNetworkService() = networkServiceLazy.value

    @Keep
    data class ServerTimeStamp(
        val timestamp: String = ""
    )

    /**
     * The anonymous TypeToken subclass keeps the full generic type BaseResponse<ServerTimeStamp>
     * for Gson, which erasure would otherwise lose.
     */
    private class ServerTimeStampTypeToken :
        TypeToken<BaseResponse<NtpInitTask.ServerTimeStamp>>()

    companion object {
        val instance = NtpInitTask()

        private val networkServiceLazy = LazyFactory.getInitializer {
            ServiceLoader.getService(INetworkService::class.java)
        }
        private const val TAG = "NtpInitTask"
        /**
         * Built once, when the companion is first used, by joining the path directly onto
         * foodyBaseUrl, so the base URL has to end with a slash.
         */
        private val timestampUrl = GlobalConfig.instance.foodyBaseUrl + "api/driver/timestamp"
        private const val MAX_THRESHOLD = 10

        private val syncAttempts = AtomicInteger(0)
    }
}
