/*
 * Detects whether the device is foldable and reports it, along with later fold-posture changes, as
 * custom events. scheduleReport checks the toggle and the context, then queues
 * reportDeviceFoldable on the IO dispatcher after a delay. That step sends a one-time detection
 * report, guarded by a need-report flag persisted through ProcessMonitor, and re-registers the
 * posture observer when the config flags allow it. On each posture change, the lazily created
 * PostureListener moves to IO and reads the persisted is-foldable flag, then either sends a
 * posture report or marks the device foldable. All sends go through reportEvent, which fills event
 * 9079 with fields in a fixed order.
 */
package com.dalveren.luban.common.utils.device.fold

import android.content.Context
import android.os.Build
import app.context4.AppContextHolder
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import ccms.config.ConfigHolder
import event.EventBuilder
import app.fold.DevicePostureUtils
import app.fold.FoldPostureObserver
import app.handler.LuBanDispatchers
import app.handler.TaskDispatcher
import app.handler.launchDelayed
import monitor.ProcessMonitor
import page.PageTracker
import app.service.ServiceLocator
import app.service.ServiceRegistry
import luban.toggle.ToggleFlags
import sampling.ConfigTransformer

/**
 * desc: 用于收集设备折叠信息 和 折叠状态
 */
object FoldableInfoCollector {
    /**
     * The detection report needs a context, but the observer setup below runs even when getContext
     * returns null.
     */
    private fun reportDeviceFoldable() {
        AppContextHolder.getContext()?.let { context ->
            tryReportDeviceFoldable(context)
        }

        DevicePostureUtils.run {
            // Callbacks are cleared before the conditional add, so when the config check fails no
            // observer is left from this call.
            unregisterCallbacks()

            // Missing config data is treated as flags of 0 and still goes through
            // ConfigTransformer.isEnabled.
            val flags = ConfigHolder.getConfigData()?.flags ?: 0
            if (ConfigTransformer.isEnabled(flags)) {
                // postureListener always returns the same lazy instance, so every add registers
                // one object.
                addObserver(postureListener)
            }
        }
    }

    /**
     * The lambda runs with the new event as its receiver, so callers append fields in payload
     * order. Every throwable, including the debug-build RuntimeException, is caught below and only
     * logged, so callers never see an exception from here.
     */
    fun reportEvent(addParams: EventBuilder.() -> Unit) {
        try {
            // Registered service first, then its provider; a missing provider only throws in debug builds
            var service: Any? = try {
                ServiceLocator.getService(CustomModuleApi::class.java)
            } catch (e: Throwable) {
                null
            }
            // This fallback runs when the locator returned null or threw; release builds turn a
            // provider failure into null instead of throwing.
            if (service == null) {
                service = if (AppContextHolder.isDebug) {
                    ServiceRegistry.getProviders()[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                        ?: throw RuntimeException(
                            "get " + CustomModuleApi::class.java.name
                                + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                        )
                } else {
                    try {
                        ServiceRegistry.getProviders()[CustomModuleApi::class.java]?.invoke() as? CustomModuleApi
                    } catch (e: Throwable) {
                        null
                    }
                }
            }
            // A null service and a null event from newEvent both end in the info log, and nothing
            // is sent.
            val event = (service as CustomModuleApi?)?.newEvent(9079)
            if (event != null) {
                event.addParams()
                event.send()
            } else {
                LLog.info(TAG, "Fail to Create CrashEvent(9079)")
            }
        } catch (ex: Throwable) {
            LLog.e(TAG, ex)
        }
    }

    /**
     * The payload is positional: type id FOLDING_STATE, posture id, fold position, device posture,
     * MODEL, MANUFACTURER, BRAND, DEVICE, page id, then the extra-info text. Changing this order
     * changes the meaning of each slot.
     */
    private fun reportPosture(
        posture: FoldPosture,
        foldPositionFromEnd: Int,
        extraInfo: Map<String, Any?>?
    ) {
        try {
            reportEvent {
                addNumber(DataType.FOLDING_STATE.typeId)
                addNumber(posture.postureId)
                addNumber(foldPositionFromEnd)
                addNumber(DevicePostureUtils.getDevicePosture())
                addString(Build.MODEL)
                addString(Build.MANUFACTURER)
                addString(Build.BRAND)
                addString(Build.DEVICE)
                // If extraInfo has a non-null pageId it wins; otherwise the current page is used.
                // A null extraInfo also makes the last field an empty string.
                addString(extraInfo?.get("pageId")?.toString() ?: PageTracker.getCurrentPage().pageId)
                addString(extraInfo?.toString() ?: "")
            }
        } catch (throwable: Throwable) {
            LLog.e(TAG, throwable)
        }
    }

    /**
     * Nothing is deduplicated, so each call that passes both checks queues another delayed run of
     * reportDeviceFoldable.
     */
    fun scheduleReport() {
        if (!ToggleFlags.isEnabled()) {
            LLog.info(TAG, "toggle 'device_fold_status_report' is off, skip")
            return
        }

        if (AppContextHolder.getContext() == null) {
            LLog.info(TAG, "context is null, skip")
            return
        }

        // The delay is 10000, in whatever unit launchDelayed uses; the context checked above may
        // be gone by the time the runnable executes.
        LuBanDispatchers.ioDispatcher.launchDelayed(
            time = 10000L,
            runnable = Runnable {
                reportDeviceFoldable()
            }
        )
    }

    private fun tryReportDeviceFoldable(context: Context) {
        try {
            // An absent value or a null result both count as true, so the first run on a device
            // reports, and later runs skip once the flag is stored as false.
            val needReport = ProcessMonitor.getBoolean(OC_KEY_NEED_REPORT_FOLDABLE, true) ?: true
            LLog.info(TAG, "tryReportDeviceFoldable, needReport: $needReport")
            if (needReport) {
                // The first element is the verdict and the second is the source, which is sent as
                // sourceId.
                val (foldable, source) = FoldableUtils.detectFoldable(context)
                reportEvent {
                    addNumber(DataType.DEVICE_FOLDABLE.typeId)
                    addNumber(if (foldable) 1.0 else 0.0)
                    addNumber(source.sourceId)
                    addNumber(if (FoldableUtils.hasHingeAngleSensor(context)) 1.0 else 0.0)
                    addString(Build.MODEL)
                    addString(Build.MANUFACTURER)
                    addString(Build.BRAND)
                    addString(Build.DEVICE)
                }
                // Clearing happens after reportEvent returns, and reportEvent swallows its own
                // errors, so this line runs whenever detection itself did not throw.
                ProcessMonitor.putBoolean(OC_KEY_NEED_REPORT_FOLDABLE, false)
                LLog.info(TAG, "tryReportDeviceFoldable, foladble: $foldable")
                // PostureListener reads this stored result to choose between reportPosture and
                // markAsFoldable.
                ProcessMonitor.putBoolean(OC_KEY_IS_DEVICE_FOLDABLE, foldable)
            }
        } catch (throwable: Throwable) {
            LLog.e(TAG, throwable)
        }
    }

    /**
     * Sends a DEVICE_FOLDABLE event with the WINDOW_MANAGER source and sets both persisted flags.
     * Later posture changes then take the reportPosture branch.
     */
    private fun markAsFoldable() {
        try {
            reportEvent {
                addNumber(DataType.DEVICE_FOLDABLE.typeId)
                addNumber(1.0)
                addNumber(FoldableUtils.FoldableSource.WINDOW_MANAGER.sourceId)
                addNumber(if (FoldableUtils.hasHingeAngleSensor(AppContextHolder.getContext()!!)) 1.0 else 0.0)
                addString(Build.MODEL)
                addString(Build.MANUFACTURER)
                addString(Build.BRAND)
                addString(Build.DEVICE)
            }
            ProcessMonitor.putBoolean(OC_KEY_NEED_REPORT_FOLDABLE, false)
            ProcessMonitor.putBoolean(OC_KEY_IS_DEVICE_FOLDABLE, true)
        } catch (throwable: Throwable) {
            LLog.e(TAG, throwable)
        }
    }

    /**
     * typeId is the first number of every event and tells the two payload layouts apart.
     */
    enum class DataType(val typeId: Int) {
        DEVICE_FOLDABLE(1),
        FOLDING_STATE(2),
    }

    private const val TAG = "FoldableStatusCollector"
    private const val OC_KEY_NEED_REPORT_FOLDABLE = "need_report_foldable"
    private const val OC_KEY_IS_DEVICE_FOLDABLE = "is_device_foldable"

    /**
     * Kotlin's default lazy mode is synchronized, so only one PostureListener is created even with
     * concurrent first access.
     */
    private val listenerProvider = lazy(::PostureListener)

    private val postureListener: PostureListener
        get() {
            return listenerProvider.value
        }

    private class PostureListener : FoldPostureObserver {

        override fun onFoldPostureChanged(
            foldPosture: FoldPosture,
            foldPositionFromEnd: Int,
            extraInfo: Map<String, Any?>?
        ) {
            LLog.info(
                TAG,
                "foldPosture: $foldPosture, foldPositionFromEnd = $foldPositionFromEnd, extraInfo: $extraInfo"
            )
            // The persisted read and the reporting are queued through TaskDispatcher.dispatchIo
            // instead of running inside the callback.
            TaskDispatcher.dispatchIo(Runnable {
                val isFoldableDevice = ProcessMonitor.getBoolean(OC_KEY_IS_DEVICE_FOLDABLE, false) ?: false
                LLog.info(TAG, "onPostureChanged, isFoldableDevice=$isFoldableDevice")
                // Example: if the stored flag is false and the posture is UNKNOWN, nothing
                // happens. If the stored flag is false and the posture id is above UNKNOWN's,
                // markAsFoldable runs and sets the flag, so the next change goes to reportPosture.
                if (isFoldableDevice) {
                    FoldableInfoCollector.reportPosture(
                        posture = foldPosture,
                        foldPositionFromEnd = foldPositionFromEnd,
                        extraInfo = extraInfo
                    )
                } else if (foldPosture.postureId > FoldPosture.UNKNOWN.postureId) {
                    FoldableInfoCollector.markAsFoldable()
                }
            })
        }
    }
}
