package com.dalveren.foody.driver.test

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.switchToMainThread
import app.config4.ConfigHolder
import app.driver.api.DeliveriesHelper
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.upload4.ProgressListener
import app.upload4.UploadResult
import app.upload4.UploadS3Service
import checkin.UserRepository
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.luban.LuBanSDK
import database.UserDbProvider
import debug.DebugActions
import kotlinx.coroutines.delay
import java.io.File

/**
 * 测试用的Activity,用于调用各种测试用的协程方法
 */
class DriverTestActivity : AppCompatActivity() {
    private val LOG_TAG = "DriverTestActivity"

    /**
     * Usable as a () -> String, so the text is built only when invoked.
     */
    internal class ReceivedAMessage(val value:Int): ()->String{
        override fun invoke()= " A Received $value"
    }
    internal class ReceivedBMessage(
        val value: Int): ()->String{
        override fun invoke(): String {
          return " B Received $value"
        }
    }

    private object LaunchPendingMessage: ()->String {
        override fun invoke(): String {
            return "startActivity btn_launch_pending"
        }
    }


    suspend fun refreshDeliveriesCoroutine() {
        DeliveriesHelper.refreshDeliveries()
    }

    suspend fun delayedFirstActionCoroutine() {
        // Waits three seconds before the action.
        delay(3000)
        DebugActions().firstAction()
    }

    suspend fun delayedSecondActionCoroutine() {
        delay(3000)
        DebugActions().secondAction()
    }

    suspend fun delayedNativeCrashCoroutine() {
        delay(3000)
        LuBanSDK.test().testNativeCrash()
    }

    suspend fun fetchProfileCoroutine() {
        val result = UserRepository.fetchProfile()
        LoggerFacade.debug(LOG_TAG) { "get profile result. $result" }
    }

    suspend fun loadUserDbCoroutine() {

        val userDB = UserDbProvider.getCurrentUserDb();
        // Nothing is deleted when there is no current user database.
        userDB?.pushMessageDao()?.deleteAll();
        // The toast is posted on the main thread, while the delete above runs on the caller's
        // context.
        switchToMainThread {
            ToastUtil.showToast(this@DriverTestActivity, "success", 0)
        }
    }

    suspend fun uploadFileCoroutine(path: String) {

        val serviceLoader = ServiceLoader.getService(INetworkService::class.java)
        // Throws NullPointerException when no INetworkService is registered or it returns no
        // client, so the upload never starts.
        val retrofitClient =
            serviceLoader?.getRetrofitClient(
                GlobalConfig.apiBaseUrl())!!

        val host = ConfigHolder.getConfigManager().settings().uploadHost()
        val uploadS3Service = UploadS3Service(retrofitClient, host)

        val task = uploadS3Service.upload(
            "driver-info",
            File(path),
            progressListener = object :
                ProgressListener {
                override fun onProgress(current: Long, total: Long) {
                    // Multiplies before dividing so integer division keeps the percentage: 512 of
                    // 2048 bytes gives 51200 / 2048 = 25.
                    var progress = current * 100 / total
                    LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> percentage = $progress" }
                }
            }
        )

        // Success and Failure are logged separately; any other result type falls through to the
        // last branch.
        if (task is UploadResult.Success) {
            LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> succeed" }
        } else if (task is UploadResult.Failure) {
            LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> error = $task" }
        } else {
            LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> fail = $task" }
        }

    }
}
