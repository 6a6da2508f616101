/*
 * Dispatches queued events to eight senders, each keyed by an integer type, on the network
 * executor. sendEvents fans out one task per type, and sendEventByType checks a process gate that
 * is computed once before it submits anything. A flag is read from shared preferences at startup
 * and can be set by the zstd failure handlers; getSendZstdFailed exposes it to other code.
 */
package com.dalveren.shopeetracker.eventhandler

import android.content.pm.PackageManager
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.CacheManager
import com.dalveren.shopeetracker.eventhandler.sender.EventSenderInterface
import com.dalveren.shopeetracker.eventhandler.sender.subsender.APMSSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.APMSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.DataPointSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.RealtimeSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.UBTActionInstallRealtimeSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.UBTActionInstallSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.UBTAffiliateSender
import com.dalveren.shopeetracker.eventhandler.sender.subsender.UBTSender
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.utils.Logger
import com.dalveren.shopeetracker.utils.ProcessUtils
import taskutil.TaskExecutor2

object EventSenderManager {

    /* -------------------------- Value -------------------------- */

    private val eventSenderMap: LinkedHashMap<Int, EventSenderInterface<out Any>> = linkedMapOf(
        6 to UBTSender(),
        7 to RealtimeSender(),
        5 to APMSSender(),
        4 to DataPointSender(),
        3 to APMSender(),
        8 to UBTAffiliateSender(),
        9 to UBTActionInstallSender(),
        10 to UBTActionInstallRealtimeSender()
    )

    /**
     * Computed on first use and then fixed. It is true when sub-process sending is enabled;
     * otherwise it is true only in the main process, judged from the manifest metadata. Any
     * exception is logged and leaves it false for the object's lifetime.
     */
    private val enableSendData: Boolean by lazy {
        try {
            if (ShopeeTracker.getInstance().enableSubProcessSender()) {
                true
            } else {
                val context = ShopeeTracker.getInstance().getContext().applicationContext
                val metaData =
                    context
                        .packageManager
                        .getApplicationInfo(
                            context.packageName,
                            PackageManager.GET_META_DATA
                        ).metaData
                ProcessUtils.isMainProcess(ShopeeTracker.getInstance().getContext(), metaData)
            }
        } catch (e: Exception) {
            ShopeeTracker.getInstance().getHandler()?.info(
                "enableSendData error, ${e.stackTraceToString()}",
            )
            false
        }
    }

    /**
     * True at startup only when the stored preference equals the exact literal that
     * handleZstdDicFailed writes.
     */
    private var sendZstdFailed = CacheManager.querySPString("LATEAST_ZSTD_DIC_FAILED_SDK_VERSION") ==
        "4.6.3.2"

    /* -------------------------- Functions -------------------------- */

    fun delete() {
        ExecutorsManager.networkService
        for (esi in eventSenderMap.values) {
            esi.delete()
        }
    }

    fun handleZstdDicFailed() {
        handleZstdFailed()
        // Persisting the value makes the flag start as true on later launches, whereas
        // handleZstdFailed alone changes it only in memory.
        CacheManager.setSPString("LATEAST_ZSTD_DIC_FAILED_SDK_VERSION", "4.6.3.2")
    }

    fun sendEventByType(type: Int) {
        if (!enableSendData) return

        // Each type runs as its own task, so an exception in one sender is caught and logged
        // without stopping the others. An unknown type finds no sender and does nothing.
        ExecutorsManager.networkService.execute(TaskExecutor2.wrap {
            try {
                eventSenderMap[type]?.handleData()
            } catch (exception: Exception) {
                Logger.debug(exception)
            }
        })
    }

    fun sendEvents() {
        // Tasks are submitted in map insertion order (6, 7, 5, 4, 3, 8, 9, 10), but the order in
        // which they finish depends on the executor.
        for (type in eventSenderMap.keys) {
            sendEventByType(type)
        }
    }

    fun getSendZstdFailed() = sendZstdFailed

    fun handleZstdFailed() {
        sendZstdFailed = true
    }
}
