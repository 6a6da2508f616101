package download.worker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import app.config7.DownloadRequest
import app.log.LoggerFacade
import com.dalveren.android.download.impl.wm.DownloadWorker
import com.dalveren.android.download.service.wm.ConstraintConfig
import com.dalveren.android.download.service.wm.WorkSpec
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 *
 * Builds and enqueues WorkManager objects:
 * 1. WorkRequest (PeriodicWorkRequest)
 * 2. Data object
 * 3. Constraints
 *
 */

internal object WorkerScheduler {

    /**
     * This method is to convert [ConstraintConfig.Battery] to boolean
     *
     * @param battery Battery type.
     * @return [Boolean].
     */
    fun requiresBatteryNotLow(battery: ConstraintConfig.Battery): Boolean {
        // This when has no else, so a new Battery value will not compile until it is mapped here.
        // The same holds for the other converters.
        return when (battery) {
            ConstraintConfig.Battery.NOT_REQUIRED -> false
            ConstraintConfig.Battery.NOT_LOW -> true
        }
    }

    /**
     * This method is to convert [ConstraintConfig.Charging] to boolean
     *
     * @param charging Charging type.
     * @return [Boolean].
     */
    fun requiresCharging(charging: ConstraintConfig.Charging): Boolean {
        return when (charging) {
            ConstraintConfig.Charging.NOT_REQUIRED -> false
            ConstraintConfig.Charging.CHARGING -> true
        }
    }

    /**
     * This method is to convert [ConstraintConfig.DeviceIdle] to boolean
     *
     * @param idle DeviceIdle type.
     * @return [Boolean].
     */
    @RequiresApi(23)
    fun requiresDeviceIdle(idle: ConstraintConfig.DeviceIdle): Boolean {
        return when (idle) {
            ConstraintConfig.DeviceIdle.NOT_REQUIRED -> false
            ConstraintConfig.DeviceIdle.DEVICE_IDLE -> true
        }
    }

    /**
     * This method is to convert [ConstraintConfig.Network] to [NetworkType]
     *
     * @param network Network type.
     * @return [NetworkType].
     */
    fun toNetworkType(network: ConstraintConfig.Network): NetworkType {
        return when (network) {
            ConstraintConfig.Network.NOT_REQUIRED -> NetworkType.NOT_REQUIRED
            ConstraintConfig.Network.CONNECTED -> NetworkType.CONNECTED
            ConstraintConfig.Network.UN_METERED -> NetworkType.UNMETERED
            ConstraintConfig.Network.NOT_ROAMING -> NetworkType.NOT_ROAMING
            ConstraintConfig.Network.METERED -> NetworkType.METERED
        }
    }

    /**
     * This method is to convert [ConstraintConfig.Storage] to boolean
     *
     * @param storage Storage type.
     * @return [Boolean].
     */
    fun requiresStorageNotLow(storage: ConstraintConfig.Storage): Boolean {
        return when (storage) {
            ConstraintConfig.Storage.NOT_REQUIRED -> false
            ConstraintConfig.Storage.NOT_LOW -> true
        }
    }

    /**
     * This method is to build WorkManager [Constraints].
     *
     * @param config [ConstraintConfig] instance.
     * @return [Constraints].
     */
    @SuppressLint("NewApi")
    fun buildConstraints(config: ConstraintConfig): Constraints {
        // Battery, charging, storage and network are always set. Device idle is set only on API 23
        // and later.
        val builder = Constraints.Builder()
            .setRequiredNetworkType(toNetworkType(config.network))
            .setRequiresBatteryNotLow(requiresBatteryNotLow(config.battery))
            .setRequiresCharging(requiresCharging(config.charging))
            .setRequiresStorageNotLow(requiresStorageNotLow(config.storage))

        // setRequiresDeviceIdle exists only from API 23, so below that the deviceIdle setting is
        // dropped. The NewApi suppression relies on this check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(requiresDeviceIdle(config.deviceIdle)).build()
        } else {
            builder.build()
        }
    }

    /**
     * This method is to build a [PeriodicWorkRequest] object.
     *
     * @param downloadConfig [DownloadRequest] instance.
     * @return [PeriodicWorkRequest] instance.
     */
    fun buildWorkRequest(
        downloadConfig: DownloadRequest,
        config: WorkSpec
    ): WorkRequest? {
        val data: Data = DataHelper.buildData(downloadConfig)

        // buildData returns Data.EMPTY on any failure, and no request is built without its
        // payload.
        if (Data.EMPTY == data) {
            LoggerFacade.warn("WorkerBuilder") { "buildWorkRequest() >>> fail to build work request" }
            return null
        }

        // Short intervals are raised to the 15-minute periodic minimum, e.g. 60000 ms becomes
        // 900000 ms.
        val intervalMs = config.repeatIntervalMs.coerceAtLeast(MINIMUM_REPEAT_INTERVAL_IN_MS)
        // A negative delay becomes 0, so the first run is not held back.
        val initialDelayMs = config.initialDelayMs.coerceAtLeast(0)

        // retryIntervalMs is passed as given, and WorkManager clamps backoff delays to its own
        // minimum and maximum.
        return PeriodicWorkRequest.Builder(
            DownloadWorker::class.java,
            intervalMs,
            TimeUnit.MILLISECONDS
        )
            .setConstraints(buildConstraints(config.constraints))
            .addTag(DOWNLOAD_TAG)
            .setInitialDelay(initialDelayMs, TimeUnit.MILLISECONDS)
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                config.retryIntervalMs,
                TimeUnit.MILLISECONDS
            )
            .setInputData(data)
            .build()
    }

    /**
     * This method is to add a [WorkRequest] into the WorkManager instance.
     *
     * @param context [Context] instance.
     * @param downloadConfig [DownloadRequest] instance.
     * @return [WorkRequest] instance.
     */
    fun enqueueWorkManagerTask(
        context: Context,
        downloadConfig: DownloadRequest,
        workManagerConfig: WorkSpec
    ): WorkRequest? {
        val request: WorkRequest? =
            buildWorkRequest(downloadConfig, workManagerConfig)
        // Null means the payload could not be built, and nothing is enqueued in that case.
        if (request == null) {
            LoggerFacade.warn("WorkerBuilder") {
                "enqueueWorkManagerTask() >>> inject fail cause fail to build work request"
            }
            return null
        }

        // This is a plain enqueue, not unique work, so each call adds another periodic request.
        // Keep the returned request's id to cancel it later.
        WorkManager.getInstance(context).enqueue(request)
        LoggerFacade.info("WorkerBuilder") {
            "enqueueWorkManagerTask() >>> inject success"
        }
        return request
    }

    /**
     * This method is to cancel a [WorkRequest].
     *
     * @param context [Context].
     * @param uuid the UUID of the work request.
     */
    fun cancelWorkRequest(context: Context, uuid: UUID?) {
        // A null id does nothing.
        if (uuid == null) {
            return
        }

        LoggerFacade.info("WorkerBuilder") { "cancelWorkRequest() >>> uuid:$uuid" }

        WorkManager.getInstance(context).cancelWorkById(uuid)
    }

    // Lowest repeat interval accepted for a periodic request (15 minutes).
    private const val MINIMUM_REPEAT_INTERVAL_IN_MS = 900000L

    /**
     * Every request built here carries this tag, so they can be found or cancelled together.
     */
    private const val DOWNLOAD_TAG = "WorkerBuilder" + ".DownloadTag"
}
