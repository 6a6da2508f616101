/*
 * A debug screen that opens a set of test screens from buttons. It also holds suspend helpers and
 * top-level tasks for manual checks: fake call pushes, event-channel consumers, an S3 upload,
 * clearing push messages, three paged driver endpoints through Retrofit, and delayed events sent
 * to React Native. `onCreate` only wires navigation buttons; none of the suspend helpers is called
 * from it, so each must be started from a coroutine by its caller. Services are looked up through
 * `ServiceLoader` at call time, and most helpers use safe calls so they silently do nothing when a
 * service is missing.
 */
package com.dalveren.foody.driver.test

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.databinding.TestPageBinding
import app.eventbus.EventBus
import app.json.toJsonString
import app.log.LoggerFacade
import app.network8.OkHttpClientFactory
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.filecache.FileCacheTestActivity
import com.dalveren.foody.driver.im.IMTestActivity
import com.dalveren.foody.driver.test.dorrovik.DorroVikTestActivity
import com.dalveren.foody.driver.test.download.DownloadTestActivity
import com.dalveren.foody.driver.test.image.ImageTestActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.PushSource
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import network.HttpClients
import missedcall.pn.BizData
import missedcall.pn.IncomingVoiceCallPN
import missedcall.pn.MissedVoiceCallPN
import ntp.Clock2
import okhttp3.OkHttpClient
import upload4.UploadResult
import app.drawer.DrawerMenuStatusController
import app.calneria.data.CallAlternativeData
import app.calneria.data.InAppCallRequest
import app.calneria.data.ReceiverUserData
import json.toJsonObject
import json.toJson
import checkin.UserRepository
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import calneria.init.CallFoodBizData
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import androidx.lifecycle.switchToMainThread
import app.config4.ConfigHolder
import app.driver.api.DeliveriesHelper
import app.support2.GlobalConfig
import app.upload4.ProgressListener
import app.upload4.UploadResult as S3UploadResult
import app.upload4.UploadS3Service
import com.dalveren.android.network.service.INetworkService
import com.dalveren.luban.LuBanSDK
import database.UserDbProvider
import debug.DebugActions
import java.io.File

/**
 * 测试用的Activity,用于调用各种测试用的协程方法
 */
class DriverTestActivity : AppCompatActivity() {

    // The debug test pages (TestPageBinding's buttons), each opened by its button.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated before `setContentView` so every button below exists. Each
        // listener starts an explicit Intent with no extras, using this activity as the Context.
        val binding = TestPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.amountEditTextTest.setOnClickListener { startActivity(Intent(this, AmountEditTextTestActivity::class.java)) }
        binding.btnChat.setOnClickListener { startActivity(Intent(this, IMTestActivity::class.java)) }
        binding.btnLogTest.setOnClickListener { startActivity(Intent(this, LogTestActivity::class.java)) }
        binding.loginScopePage.setOnClickListener { startActivity(Intent(this, LoginScopeTestActivity::class.java)) }
        binding.notifyTest.setOnClickListener { startActivity(Intent(this, NotifyTestActivity::class.java)) }
        binding.tierViewTest.setOnClickListener { startActivity(Intent(this, TierViewTestActivity::class.java)) }
        binding.levelScrollTest.setOnClickListener { startActivity(Intent(this, LevelScrollTestActivity::class.java)) }
        binding.btnDownloadTest.setOnClickListener { startActivity(Intent(this, DownloadTestActivity::class.java)) }
        binding.btnImageTest.setOnClickListener { startActivity(Intent(this, ImageTestActivity::class.java)) }
        binding.btnPlaySoundTest.setOnClickListener { startActivity(Intent(this, AudioPlayerTestActivity::class.java)) }
        binding.btnVideoTesting.setOnClickListener { startActivity(Intent(this, VideoTestActivity::class.java)) }
        binding.btnPopManager.setOnClickListener { startActivity(Intent(this, DorroVikTestActivity::class.java)) }
        binding.wheelDatePickerTest.setOnClickListener { startActivity(Intent(this, WheelDatePickerTestActivity::class.java)) }
        binding.btnFileCache.setOnClickListener { startActivity(Intent(this, FileCacheTestActivity::class.java)) }
    }

    /**
     * Each `invoke` calls the factory again with `HttpClients.defaultClient`; nothing is cached in
     * this object.
     */
    object OkHttpClientBuilderProvider : () -> OkHttpClient.Builder {
        override fun invoke(): OkHttpClient.Builder {
            return OkHttpClientFactory.createOkHttpClientBuilder(HttpClients.defaultClient)
        }
    }

    /**
     * The nullable lookup result is passed straight through, so callers must handle a missing
     * router service.
     */
    object RouterServiceProvider : () -> IRouterService? {
        override fun invoke(): IRouterService? {
            return ServiceLoader.getService(IRouterService::class.java)
        }
    }

    /** The first page of the driver's deliveries. */
    interface DeliveriesApi {
        /**
         * The leading slash makes Retrofit resolve this path against the host of the base URL,
         * dropping any path segment the base URL carries; `page` becomes the `page_num` query
         * parameter.
         */
        @GET("/api/driver/deliveries")
        fun fetchDeliveries(@Query("page_num") page: Int): Call<ResponseBody>
    }

    /** The first page of the driver's SPX express orders. */
    interface SpxExpressesApi {
        @GET("/api/driver/spx/expresses")
        fun fetchSpxExpresses(@Query("page_num") page: Int): Call<ResponseBody>
    }

    /** The first page of the driver's ongoing driver deliveries. */
    interface DriverDeliveriesApi {
        @GET("/api/driver/v2/driver-deliveries")
        fun fetchDriverDeliveries(@Query("page_num") page: Int): Call<ResponseBody>
    }

    /**
     * Waits one second, then hands a hand-built incoming voice call to the push handler as if it
     * arrived online; the whole chain is skipped when the call service or its handler is absent.
     */
    private suspend fun sendTestCallPush() {
        delay(1000)
        ServiceLoader.getService(ICallService::class.java)?.pushHandler()?.onPushReceived(
            IncomingVoiceCallPN(
                callBizID = 123,
                channelID = "myChannel",
                callerID = 1234567890,
                callerBizID = 456,
                callerUsername = "John Doe",
                callerNickname = "John Doe NickName",
                callerPortrait = "https://example.com/avatar.jpg",
                missedCallNoti = null,
                bizData = BizData(
                    foodBizData = JsonObject().apply {
                        // This literal exceeds the Int range, so Kotlin types it as Long and
                        // `addProperty` stores it as a Number.
                        addProperty("conversation_id", 251564156748087297)
                        addProperty("call_biz_id", 6)
                    }
                )
            ),
            PushSource.Online
        )
    }

    /**
     * Unlike `sendTestCallPush` there is no delay, and the missed-call timestamp is taken from
     * `Clock2` at the moment of the call.
     */
    private fun sendFakeCallPush() {
        ServiceLoader.getService(ICallService::class.java)?.pushHandler()?.onMissedCallPush(
            MissedVoiceCallPN(
                callBizID = 123,
                callerBizID = 456,
                callerID = 1234567890,
                channelID = "fake_channel_id",
                callerUsername = "fake_username",
                callerNickname = "fake_nick_name",
                callerPortrait = "https://example.com/fake_portrait.jpg",
                timestamp = Clock2.currentTimeMillis(),
                conversationId = 2334040400L,
            )
        )
    }

    private fun uploadSuccessToast(activity: DriverTestActivity, result: UploadResult) {
        ToastUtil.showToast(activity, "upload file success.", Toast.LENGTH_LONG)
        // The message is built in a lambda, so string building is left to the logger.
        LoggerFacade.debug("DriverTestActivity") { "the uri is: ${result.url}" }
    }

    /**
     * Every field is read through safe calls, so a null result still shows a toast, reading "code
     * = null".
     */
    private fun uploadFailureToast(activity: DriverTestActivity, result: UploadResult?) {
        ToastUtil.showToast(
            activity,
            "upload file failed. code = ${result?.code}",
            Toast.LENGTH_LONG
        )
        LoggerFacade.error("DriverTestActivity") {
            "upload file failed " +
                    "code=${result?.code} " +
                    "errorBody=${result?.task?.errorBody?.toJsonString()} " +
                    "httpError: ${Log.getStackTraceString(result?.task)}"
        }
    }

    /**
     * Consumes the channel until it is closed, acting only on events whose data is an Int and
     * whose key equals `key`. The 300 ms pause per matching event slows consumption, so later
     * events wait in the channel. A failure inside the block is logged with the owner and the loop
     * carries on.
     */
    private suspend fun collectIntegerEventsAndReport(
        channel: ReceiveChannel<EventBus.Event<Any>>,
        key: String,
        owner: LifecycleOwner
    ) {
        // Each iteration suspends until the next event arrives; the loop ends only when the
        // channel is closed.
        for (event in channel) {
            if (event.data is Int && key == event.key) {
                runCatching {
                    val msg = event.data
                    //模拟长耗时操作
                    delay(300)
                    LoggerFacade.debug("DriverTestActivity") { "received B message: $msg" }
                }.onFailure { msg ->
                    LoggerFacade.error("EventBroadcast") { "$owner process event: $event failed, msg: $msg" }
                }
            }
        }
    }

    /**
     * Same filter and error handling as `collectIntegerEventsAndReport`, but it logs at once with
     * no pause.
     */
    private suspend fun collectEventsWithLog(
        channel: ReceiveChannel<EventBus.Event<Any>>,
        key: String,
        owner: LifecycleOwner
    ) {
        for (event in channel) {
            if (event.data is Int && key == event.key) {
                runCatching {
                    val msg = event.data
                    LoggerFacade.debug("DriverTestActivity") { "received A message: $msg" }
                }.onFailure { msg ->
                    LoggerFacade.error("EventBroadcast") { "$owner process event: $event failed, msg: $msg" }
                }
            }
        }
    }

    /**
     * Tag for the logging in the suspend helpers below; the toast helpers above pass the same text
     * as a literal.
     */
    private val LOG_TAG = "DriverTestActivity"

    /**
     * Log-message producers; for example `ReceivedAMessage(5)()` yields " A Received 5", leading
     * space included.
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

    /**
     * Fixed log message, kept as a singleton function object.
     */
    private object LaunchPendingMessage: ()->String {
        override fun invoke(): String {
            return "startActivity btn_launch_pending"
        }
    }


    suspend fun refreshDeliveriesCoroutine() {
        DeliveriesHelper.refreshDeliveries()
    }

    /**
     * Waits three seconds and then runs the action on a new `DebugActions` instance created for
     * each call.
     */
    suspend fun delayedFirstActionCoroutine() {
        delay(3000)
        DebugActions().firstAction()
    }

    suspend fun delayedSecondActionCoroutine() {
        delay(3000)
        DebugActions().secondAction()
    }

    /**
     * Waits three seconds before calling `LuBanSDK.test().testNativeCrash()`.
     */
    suspend fun delayedNativeCrashCoroutine() {
        delay(3000)
        LuBanSDK.test().testNativeCrash()
    }

    suspend fun fetchProfileCoroutine() {
        val result = UserRepository.fetchProfile()
        LoggerFacade.debug(LOG_TAG) { "get profile result. $result" }
    }

    suspend fun loadUserDbCoroutine() {

        // If there is no current user database, `deleteAll` is skipped, but the "success" toast
        // below is still shown.
        val userDB = UserDbProvider.getCurrentUserDb();
        userDB?.pushMessageDao()?.deleteAll();
        // The DAO call runs on the caller's context; only the toast is switched to the main
        // thread. A duration of 0 equals `Toast.LENGTH_SHORT`.
        switchToMainThread {
            ToastUtil.showToast(this@DriverTestActivity, "success", 0)
        }
    }

    suspend fun uploadFileCoroutine(path: String) {

        // The `!!` throws a NullPointerException when the network service is not registered or
        // returns no client for the API base URL.
        val networkService = ServiceLoader.getService(INetworkService::class.java)
        val retrofitClient =
            networkService?.getRetrofitClient(
                GlobalConfig.apiBaseUrl())!!

        // The upload write timeout comes from the current config, not from a constant.
        val writeTimeout = ConfigHolder.getConfigManager().config.uploadHttpTimeout
        val uploadS3Service = UploadS3Service(retrofitClient, writeTimeout)

        // The listener only logs; the returned result is inspected after `upload` returns.
        val task = uploadS3Service.upload(
            "driver-info",
            File(path),
            listener = object :
                ProgressListener {
                override fun onProgress(current: Long, total: Long) {
                    // Integer percent with truncation; for example, 512 of 2048 bytes gives 25. A
                    // total of 0 makes the Long division throw ArithmeticException.
                    var progress = current * 100 / total
                    LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> percentage = $progress" }
                }
            }
        )

        // `Success` and `Failure` get their own messages; the final branch covers any other result
        // subtype.
        if (task is S3UploadResult.Success) {
            LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> succeed" }
        } else if (task is S3UploadResult.Failure) {
            LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> error = $task" }
        } else {
            LoggerFacade.info(LOG_TAG) { "[uploadS3] >>> fail = $task" }
        }

    }
}

/**
 * A null client makes this a no-op. `execute` is a blocking call that runs on the caller's thread
 * despite `suspend`, and the response is discarded.
 */
suspend fun firstApiCallTask(retrofitClient: Retrofit?) {
    retrofitClient?.create(DriverTestActivity.DeliveriesApi::class.java)
        ?.fetchDeliveries(page = 1)
        ?.execute()
}

/**
 * Same pattern as `firstApiCallTask`, for the SPX express list.
 */
suspend fun secondApiCallTask(retrofitClient: Retrofit?) {
    retrofitClient?.create(DriverTestActivity.SpxExpressesApi::class.java)
        ?.fetchSpxExpresses(page = 1)
        ?.execute()
}

/**
 * Same pattern again, for the v2 driver-deliveries list.
 */
suspend fun thirdApiCallTask(retrofitClient: Retrofit?) {
    retrofitClient?.create(DriverTestActivity.DriverDeliveriesApi::class.java)
        ?.fetchDriverDeliveries(page = 1)
        ?.execute()
}

suspend fun createProfileEventTask() {
    // Wait 5 seconds
    delay(5000)

    // Sends an empty JsonObject serialized with `toJson`, whereas the tasks below send it with
    // `toString`.
    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "vnDriverAppCreateProfile",
        JsonObject().toJson()
    )
}

suspend fun showAllDrawerTask() {
    delay(5000)

    // The user sync finishes before the drawer status is set to SHOW_ALL; `showPartialDrawerTask`
    // sets its status without syncing.
    UserRepository.sync()

    // Apply drawer menu status
    DrawerMenuStatusController.setStatus(EnumDrawerMenuStatus.SHOW_ALL)
}

suspend fun showPartialDrawerTask() {
    delay(5000)

    // Apply drawer menu status
    DrawerMenuStatusController.setStatus(EnumDrawerMenuStatus.SHOW_PARTIAL)
}

/**
 * Waits ten seconds, then emits the training-finished event with an empty JSON body; it is skipped
 * when the React service is absent.
 */
suspend fun sameDayTrainingFinishedTask() {
    delay(10000)

    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "spxSameDayTrainingFinished",
        JsonObject().toString()
    )
}

/**
 * Same ten-second pattern for the warehouse QR-scanned event.
 */
suspend fun warehouseQrScannedTask() {
    delay(10000)

    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "spxWarehouseQRScanned",
        JsonObject().toString()
    )
}

/**
 * Same ten-second pattern for the warehouse delivery-confirmed event.
 */
suspend fun warehouseDeliveryConfirmedTask() {
    delay(10000)

    ServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
        "spxWarehouseDriverDeliveryOrderConfirmed",
        JsonObject().toString()
    )
}

/**
 * As an extension on the activity, `this@makeCallTask` is the activity handed to `makeCall`. The
 * whole call is skipped when no call service is registered. The request carries fixed IDs and
 * placeholder numbers, and its food biz data is serialized to a JsonObject before it is wrapped in
 * `BizData`.
 */
suspend fun DriverTestActivity.makeCallTask() {
    ServiceLoader.getService(ICallService::class.java)?.let { callService ->
        val callRequest = InAppCallRequest(
            callBizID = 123,
            callerUserID = 234,
            receiverUserData = ReceiverUserData(
                userID = 789012345,
                username = "Test User",
                userAvatarID = "https://example.com/avatar.jpg"
            ),
            callAlternativeData = CallAlternativeData(
                receiverPhoneNumber = "+8600000000001",
                phoneCallNumber = "+8600000000002"
            ),
            bizData = BizData(
                foodBizData = CallFoodBizData(
                    conversationId = "conv_123",
                    callerAppType = 4,
                    callerUserBizId = 1,
                    orderId = "order_456",
                    0
                ).toJsonObject()
            )
        )

        callService.makeCall(
            request = callRequest,
            activity = this@makeCallTask
        )
    }
}
