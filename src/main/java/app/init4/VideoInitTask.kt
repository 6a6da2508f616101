/*
 * Registers an order-change listener that deletes stored video records for orders that are no
 * longer current. It also installs a provider that reads the video compression settings from the
 * remote config each time it is invoked.
 */
package app.init4

import app.config4.ConfigHolder
import com.dalveren.foody.driver.call.InAppCallFailedRecordDao
import database.UserDbProvider
import app.driver.api.DeliveriesHelper
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import inittask.InitTask
import app.capture.VideoCoverConfig
import app.video4.VideoCompressConfig

class VideoInitTask : InitTask() {

    /**
     * Kept as a field so the listener registered in run() stays a single instance.
     */
    private val onVideosChanged = object : DeliveriesHelper.OrderChangeListener {
        override fun onOrdersChanged() {
            purgeOutdatedVideos()
        }
    }

    /**
     * Order ids are taken on the calling thread, and orders whose deliveryOrderId is null are left
     * out. The database call runs on the IO dispatcher and is skipped when there is no current
     * user database.
     */
    private fun purgeOutdatedVideos() {
        val orders = DeliveriesHelper.getOrders()
        val keepIds = orders.mapNotNull { it.deliveryOrderId }

        GlobalScope.launch(AppDispatchers.ioDispatcher) {
            LoggerFacade.info(TAG) { "purgeOutdatedVideos() >>> ${keepIds.toString()}" }
            UserDbProvider.getCurrentUserDb()?.videoDao()?.purgeByOrderIds(keepIds)
        }
    }

    /**
     * Reads the config on every invocation, so the latest loaded compression settings are returned
     * instead of a cached copy.
     */
    private object VideoConfigLoader : () -> VideoCompressConfig {
        override fun invoke(): VideoCompressConfig {
            val configManager = ConfigHolder.getConfigManager()
            val config = configManager.config
            val compressConfig = config.videoCompressConfig
            LoggerFacade.debug(TAG) { "config: $compressConfig" }
            return compressConfig
        }
    }

    override fun run() {
        VideoCoverConfig.setConfigProvider(VideoConfigLoader)
        DeliveriesHelper.addOrderChangeListener(onVideosChanged)
        InAppCallFailedRecordDao.getDefaultMaxFailedCount()
    }

    companion object {
        private const val TAG = "VideoInitTask"
    }

}
