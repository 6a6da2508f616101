/*
 * Wraps the voice SDK for one call at a time and turns its callback events into suspend results
 * and LiveData state. The usual order is initMgr, which registers the callback object, then
 * isReadyForCall, which loads the config for a business id and runs initApi, then joinChannel;
 * releaseAfterCall ends the sequence. initApi and joinChannel start an SDK action and wait up to
 * 30 seconds on a rendezvous channel that onEvent fills from its own coroutine. Leaving a channel
 * produces event 5, which runs uninitApi, so the SDK is torn down after every call that joined a
 * channel. A reconnection event starts a 30-second timer that ends a call still in the connected
 * state.
 */
package com.dalveren.calneria.core.youme

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import calneria.call.CallManager
import calneria.call.InAppCallComponent
import calneria.call.InAppCallManager
import app.calneria.data.ChannelInfo
import com.rtc.voiceengine.MemberChange
import com.rtc.voiceengine.RTCCallBackInterface
import com.rtc.voiceengine.api
import com.rtc.voiceengine.mgr.RTCManager
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.EndReason
import app.call.data.AppConfig
import dispatchers.AppDispatchers
import app.log.LoggerFacade
import app.call.CallReporter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel

/**
 * 扮演与 YouMe SDK 进行交互：Open SDK 的入口
 */
internal class YouMeSdkImpl : IYouMeSdk, InAppCallComponent {

    //region Member Fields

    /**
     * 监听当前是否是扬声器模式，默认为 false
     */
    private val isSpeakerOn = MutableLiveData(false)

    /**
     * 监听当前麦克风是否被静音，默认为 false
     */
    private val isMicrophoneMute = MutableLiveData(false)

    /**
     * 监听当前网络质量是否 OK，默认为 true
     */
    private val isNetworkOk = MutableLiveData(true)

    /**
     * Volatile because initMgr and uninitMgr may run on different threads; once true, initMgr
     * returns at once without touching the SDK.
     */
    @Volatile
    private var isMgrInitialized = false

    /**
     * Rendezvous: a send from notifyInitApiResult stays suspended until initApi receives it, or
     * until the next initApi drains it.
     */
    private val initApiResult = Channel<@JvmSuppressWildcards Boolean>(Channel.RENDEZVOUS)

    private val joinChannelResult = Channel<@JvmSuppressWildcards Boolean>(Channel.RENDEZVOUS)

    /**
     * Conflated, so only the latest toggleSpeaker value is kept; notifyOutputChange takes it when
     * event 75 arrives.
     */
    internal val outputChangeResult =
        Channel<@JvmSuppressWildcards Boolean>(Channel.CONFLATED)

    private var endCallJob: Job? = null

    /**
     * -1 means no timing is pending; the report helpers measure only when the value is positive
     * and then reset it to -1.
     */
    private var initApiStartMs = -1L

    private var joinChannelStartMs = -1L

    /**
     * True only while an SDK detection that started with return code 0 is running;
     * onDetectNetWorkComplete and uninitApi clear it.
     */
    @Volatile
    private var isDetectingNetwork = false

    /**
     * true: 已经在断线重连中
     * false: 重连结束
     */
    private var isReconnecting = false

    //endregion Member Field


    //region Init Youme SDK

    /**
     * 初始化 YouMe SDK，并等待初始化结果回调
     */
    private suspend fun initApi(config: AppConfig): Boolean {
        // Any throwable, including the TimeoutCancellationException from withTimeout, ends in
        // report 405 and a false result.
        return try {
            LoggerFacade.debug(TAG) { "initApi: start $config" }

            // Takes any result left by an earlier attempt whose sender is still suspended, so the
            // receive below only sees this attempt's callback.
            while (initApiResult.tryReceive().isSuccess) { }
            initApiStartMs = InAppCallManager.bridge.currentTime()

            val isDebug = InAppCallManager.bridge.isDebugMode()
            // The setConfig and init return codes are only logged; success is decided by the event
            // that reaches initApiResult.
            val configCode = api.setConfig(
                config.sdkValidDomain,
                config.qosReportDomain,
                config.apiDomain,
                config.backupSDKValidIP
            )
            val initCode = api.init(
                config.appKey,
                config.appSecret,
                config.serverRegionID,
                config.extServerRegionName,
                !isDebug,
                emptyArray(),
                0,
                isDebug
            )
            api.setUseMobileNetworkEnabled(true)

            LoggerFacade.info(TAG) {
                "initApi: configCode${configCode}, initCode${initCode}"
            }

            // Suspends for at most ASYNC_ACTION_TIMEOUT, 30000 ms; the Boolean received becomes
            // the return value.
            withTimeout(ASYNC_ACTION_TIMEOUT) {
                LoggerFacade.info(TAG) { "initApi: wait for innitApiResult" }
                initApiResult.receive()
            }

        } catch (t: Throwable) {
            LoggerFacade.error(TAG) { "initApi() >>> $t" }
            reportInitApi(405)
            false
        }
    }

    /**
     * Initialize SDK 的结果回调
     *
     * @param success
     * --- true 初始化成功
     * --- false 初始化失败
     */
    private fun notifyInitApiResult(success: Boolean) {
        LoggerFacade.info(TAG) { "notifyInitApiResult: $success" }

        // The callback cannot suspend, so the rendezvous send runs in its own coroutine and waits
        // there for a receiver.
        scope.launch {
            initApiResult.send(success)
        }

        if (success) {
            val exitCode = api.setExitCommModeWhenHeadsetPlugin(true)

            LoggerFacade.info(TAG) { "notifyInitApiResult() >>> exitCode: $exitCode" }
        }

        // Report 403 on success, 404 on failure. If initApi already timed out and reported 405,
        // the start time is -1, so this late report carries duration 0.
        val errorCode =
            if (success) 403 else 404
        reportInitApi(errorCode)
    }

    /**
     * @param isJoined true 表示加入房间成功，false 表示失败
     */
    private fun notifyJoinChannelResult(channelId: String?, isJoined: Boolean) {
        // Same hand-off as init. On success the audio is reset to earpiece output, unmuted, at
        // volume 100, and the channel member list is requested.
        scope.launch {
            joinChannelResult.send(isJoined)
        }
        if (isJoined) {
            api.setOutputToSpeaker(false)
            api.setSpeakerMute(false)
            api.setMicrophoneMute(false)
            api.setVolume(100)

            api.getChannelUserList(channelId, -1, true)
        }
        // Report 406 on a join success and 407 on a join failure, with the join duration.
        val errorCode =
            if (isJoined) 406 else 407
        reportJoinChannel(errorCode)
    }

    /**
     * Event 5 means the channel was left, and it fully uninitializes the SDK through uninitApi.
     */
    private fun notifyLeaveChannelResult() {
        LoggerFacade.info(TAG) { "notifyLeaveChannelResult()" }
        uninitApi()
    }

    /**
     * Synchronized with an early return on an unchanged value, so repeated reconnect events
     * neither restart nor cancel the timer.
     */
    @Synchronized
    private fun notifyReconnectionChange(reconnecting: Boolean, channelId: String?) {
        if (isReconnecting == reconnecting) {
            return
        }
        isReconnecting = reconnecting

        // Each change cancels the pending timer, so a reconnect that finishes within 30 seconds
        // keeps the call alive.
        endCallJob?.cancel()
        if (reconnecting) {
            //正在重连
            endCallJob = scope.launch {
                // After AUTO_END_IF_NO_NETWORK (30000 ms) the call ends with NETWORK_DISCONNECTED
                // only if the state is still CONNECTED.
                delay(AUTO_END_IF_NO_NETWORK)
                val currentState = voipCaller.stateLiveData.value
                if (currentState == VoipState.CONNECTED) {
                    voipCaller.endCall(EndReason.NETWORK_DISCONNECTED)
                }
            }
        } else {

            // After reconnecting, the member list is requested again for the channel.
            api.getChannelUserList(channelId, -1, true)

        }
    }

    /**
     * Example: a start time of 1000 and a current time of 1450 give a duration of 450; a start
     * time of -1 gives 0.
     */
    private fun reportInitApi(errorCode: Int) {
        val duration =
            if (initApiStartMs > 0) InAppCallManager.bridge.currentTime() - initApiStartMs else 0L
        CallReporter.reportSdk(errorCode, duration)
        initApiStartMs = -1L
    }

    private fun reportJoinChannel(errorCode: Int) {
        val duration =
            if (joinChannelStartMs > 0) InAppCallManager.bridge.currentTime() - joinChannelStartMs else 0L
        CallReporter.reportSdk(errorCode, duration)
        joinChannelStartMs = -1L
    }

    /**
     * Runs from event 5 or from releaseAfterCall when no channel is joined. The steps share one
     * try block, so an exception skips the remaining resets and the voipCaller release, and is
     * only logged.
     */
    private fun uninitApi() {
        try {
            api.stopDetectNetworkQuality()
            api.unInit()

            isSpeakerOn.postValue(false)
            isMicrophoneMute.postValue(false)
            // The network state is posted as null, not reset to its initial true.
            isNetworkOk.postValue(null)

            isDetectingNetwork = false
            isReconnecting = false

            endCallJob?.cancel()

            voipCaller.release()

        } catch (t: Throwable) {
            LoggerFacade.error(TAG) { "uninitApi() >>> $t" }
        }
    }

    override fun detectNetworkQuality() {
        LoggerFacade.info(TAG) {
            "detectNetworkQuality: isDetectingNetwork $isDetectingNetwork"
        }
        if (isDetectingNetwork) return

        try {
            // The flag stays true only when the SDK returns 0 for the detection started with the
            // NETWORK_DETECT_* constants.
            isDetectingNetwork = api.detectNetworkQuality(
                NETWORK_DETECT_DURATION,
                NETWORK_DETECT_OVER_TIME,
                NETWORK_DETECT_INTERVAL,
                NETWORK_DETECT_PACK_SIZE
            ) == 0
        } catch (t: Throwable) {
            isDetectingNetwork = false
            LoggerFacade.error(TAG) { "detectNetworkQuality() >>> $t" }
        }
    }

    /**
     * Runs once: when Init succeeds, later calls return true. The timeout and the callback are set
     * even when Init returns false, and the outcome is reported as 401 or 402 with the elapsed
     * time.
     */
    override fun initMgr(): Boolean {
        if (isMgrInitialized) return true

        val startTime = InAppCallManager.bridge.currentTime()

        try {
            isMgrInitialized = RTCManager.Init(AppContextHolder.accessor.appContext)
            api.setInitNetworkTimeoutSecond(INIT_SDK_TIMEOUT_SECOND)
            api.SetCallback(callback)

        } catch (t: Throwable) {
            isMgrInitialized = false
            LoggerFacade.error(TAG) { "initMgr() >>> failed $t" }
        }

        val errorCode =
            if (isMgrInitialized) 401 else 402
        CallReporter.reportSdk(errorCode, InAppCallManager.bridge.currentTime() - startTime)

        return isMgrInitialized
    }

    /**
     * Three checks run in order, and the first failure decides the EndReason: SDK manager, then
     * config, then SDK init.
     */
    override suspend fun isReadyForCall(bizId: Int): YouMeSDKCheckResult {
        if (!initMgr()) {
            LoggerFacade.info(TAG) { "isReadyForCall: initMgr failed" }
            return YouMeSDKCheckResult.Failed(EndReason.YOUME_SDK_ERROR)
        }

        val callConfig = callRepository.getCallConfig(bizId)
        // A null config or one with missing credentials stops the check before the SDK is
        // initialized.
        if (callConfig == null || callConfig.hasMissingCredentials()) {
            LoggerFacade.warn(TAG) { "isReadyForCall: invalid youme config, $callConfig" }
            return YouMeSDKCheckResult.Failed(EndReason.YOUME_CONFIG_INVALID)
        }
        if (!initApi(callConfig)) {
            LoggerFacade.warn(TAG) { "isReadyForCall: initApi failed" }
            return YouMeSDKCheckResult.Failed(EndReason.YOUME_SDK_ERROR)
        }
        return YouMeSDKCheckResult.Success
    }

    /**
     * Returns true at once if the SDK is already in this channel; no join report is made in that
     * case.
     */
    override suspend fun joinChannel(info: ChannelInfo): Boolean {

        if (api.isInChannel(info.channelId)) {
            LoggerFacade.info(TAG) { "joinChannel: already joined, $info" }
            return true
        }

        LoggerFacade.info(TAG) { "joinChannel: $info" }

        while (joinChannelResult.tryReceive().isSuccess) { }
        joinChannelStartMs = InAppCallManager.bridge.currentTime()

        // The token is set before the join call.
        api.setTokenV3(info.token, info.timestamp)

        api.joinChannelSingleMode(
            CallManager.userId,
            info.channelId,
            1
        )

        // A timeout, or any other throwable while waiting, is reported as 408 and returns false.
        return try {
            withTimeout(ASYNC_ACTION_TIMEOUT) {
                joinChannelResult.receive()
            }
        } catch (t: Throwable) {
            LoggerFacade.error(TAG) { "joinChannel() >>> FAILED $t" }
            reportJoinChannel(408)
            false
        }
    }

    //endregion Init Youme SDK


    //region Operate With Youme SDK

    override fun leaveChannel() {
        // Only leaves when joined; the uninit that follows comes from the resulting event 5.
        if (api.isJoined()) {
            api.leaveChannelAll()
        }
    }

    /**
     * When joined, only leaving is done here and uninit follows through event 5; otherwise uninit
     * runs directly. Nothing is done if the manager was never initialized.
     */
    override fun releaseAfterCall() {
        try {
            if (isMgrInitialized) {
                //区分是否在房间里
                if (api.isJoined()) {
                    leaveChannel()
                } else {
                    uninitApi()
                }
            }
        } catch (t: Throwable) {
            LoggerFacade.error(TAG) { "releaseAfterCall() >>> failed $t" }
        }
    }

    /**
     * The current value comes from LiveData, but the LiveData is not changed here. Example: false,
     * so output is set to the speaker and true is sent; when event 75 arrives, notifyOutputChange
     * posts true.
     */
    @MainThread
    override fun toggleSpeaker() {
        val oldValue = isSpeakerOn.value ?: false

        val newValue = !oldValue
        api.setOutputToSpeaker(newValue)

        LoggerFacade.info(TAG) { "toggleSpeaker: newValue $newValue" }

        scope.launch(AppDispatchers.main()) {
            outputChangeResult.send(newValue)
        }
    }

    /**
     * Reads the mute state from the SDK, not from LiveData; the LiveData is changed later by
     * events 29 and 30.
     */
    @MainThread
    override fun toggleMicrophone() {
        val current = api.getMicrophoneMute()
        val newValue = !current
        api.setMicrophoneMute(newValue)
    }

    /**
     * Clears the callback and the flag so that the next initMgr initializes again; a throw before
     * the flag reset leaves it true.
     */
    override fun uninitMgr() {
        try {
            RTCManager.Uninit()
            api.SetCallback(null)
            isMgrInitialized = false
        } catch (t: Throwable) {
            LoggerFacade.error(TAG) { "uninitMgr() >>> failed $t" }
        }
    }

    override fun isMicrophoneMute(): MutableLiveData<Boolean> {
        return isMicrophoneMute
    }

    override fun isNetworkOk(): MutableLiveData<Boolean> {
        return isNetworkOk
    }

    override fun isSpeakerOn(): MutableLiveData<Boolean> {
        return isSpeakerOn
    }

    /**
     * Waits up to OUTPUT_CHANGE_TIMEOUT (5000 ms) for a toggle value; if none arrives, the current
     * LiveData value is posted again.
     */
    private fun notifyOutputChange() {
        scope.launch(AppDispatchers.main()) {
            val newValue = try {
                withTimeout(OUTPUT_CHANGE_TIMEOUT) {
                    outputChangeResult.receive()
                }
            } catch (t: Throwable) {
                val oldValue = isSpeakerOn.value ?: false
                oldValue
            }

            LoggerFacade.info(TAG) { "notifyOutputChange: isSpeakerOn $newValue" }
            isSpeakerOn.postValue(newValue)
        }
    }

    /**
     * Only the false case (event 32) unmutes the speaker; event 31 does nothing here.
     */
    private fun notifySpeakerStatus(speakerOff: Boolean) {
        if (!speakerOff) {
            api.setSpeakerMute(false)
        }
    }

    //endregion Operate With Youme SDK


    //region Youme SDK Call Back

    private val callback = object : RTCCallBackInterface {

        override fun onDetectNetWorkComplete(networkOk: Boolean, strResult: String?) {

            LoggerFacade.info(TAG) { "onDetectNetWorkComplete: $networkOk, $strResult" }

            isDetectingNetwork = false
            isNetworkOk.postValue(networkOk)
        }

        // Event codes are matched to the helpers below; codes not listed are ignored.
        override fun onEvent(eventType: Int, errorCode: Int, channelId: String?, param: Any?) {
            LoggerFacade.info(TAG) {
                "onEvent: eventType $eventType, errorCode $errorCode, roomId $channelId, param $param"
            }
            // SDK 事件码
            when (eventType) {
                0 -> {
                    notifyInitApiResult(true)
                }
                1 -> {
                    notifyInitApiResult(false)
                }
                2 -> {
                    notifyJoinChannelResult(channelId, true)
                }
                3 -> {
                    notifyJoinChannelResult(channelId, false)
                }
                10 -> {
                    notifyReconnectionChange(true, channelId)
                }
                11 -> {
                    notifyReconnectionChange(false, channelId)
                }
                29 -> {
                    isMicrophoneMute.postValue(false)
                }
                30 -> {
                    isMicrophoneMute.postValue(true)
                }
                31 -> {
                    notifySpeakerStatus(true)
                }
                32 -> {
                    notifySpeakerStatus(false)
                }
                5 -> {
                    notifyLeaveChannelResult()
                }
                75 -> {
                    notifyOutputChange()
                }
                else -> {
                }
            }
        }

        override fun onRequestRestAPI(requestId: Int, iErrorCode: Int, query: String?, data: String?) {
        }

        // Changes for a channel other than the current call's channel are ignored, and so is a
        // null change list.
        override fun onMemberChange(channelId: String?, changeList: Array<out MemberChange>?, bUpdate: Boolean) {

            LoggerFacade.info(TAG) {
                "onMemberChange: $channelId, ${changeList?.joinToString { "${it.userID} ${it.isJoin}" }}"
            }
            val currentRoomId = voipCaller.callInfo?.channelInfo?.channelId
            if (channelId != currentRoomId) {
                LoggerFacade.info(TAG) {
                    "onMemberChange: channelId $channelId not match current ${voipCaller.callInfo?.channelInfo?.channelId}"
                }
                return
            }
            // The state is read once, so every change in the list is judged against the state from
            // before this callback.
            val callState = voipCaller.stateLiveData.value

            // Only changes whose userID equals the string form of contextInfo.userId are kept; a
            // join while DIALING connects the call, and a leave while CONNECTED ends it as a
            // remote hang-up.
            val currentMemberChanges = changeList?.filter {
                it.userID == voipCaller.callInfo?.contextInfo?.userId?.toString()
            } ?: return

            currentMemberChanges.forEach { memberChange ->
                if (callState == VoipState.DIALING && memberChange.isJoin) {
                    //对方已接通
                    voipCaller.onCallConnected()
                } else if (callState == VoipState.CONNECTED && !memberChange.isJoin) {
                    //对方已挂断
                    voipCaller.endCall(EndReason.REMOTE_HANG_UP)
                }
            }
        }

        override fun onUploadLog(level: Int, log: String?) {

            // Levels above 0 are logged as info; 0 and below are logged as debug.
            if (level > 0) {
                LoggerFacade.info(TAG) {
                    "level $level, log $log"
                }
            } else {
                LoggerFacade.debug(TAG) {
                    "onUploadLog: level $level, log $log"
                }
            }
        }

        override fun onAVStatisticNew(p0: Int, p1: String?, p2: Int, p3: String?) {
        }

        override fun onStatic(p0: Int, p1: Int, p2: String?) {
        }

        override fun onBroadcast(p0: Int, p1: String?, p2: String?, p3: String?, p4: String?) {
        }
    }

    //endregion Youme SDK Call Back


    companion object {
        private const val TAG = "CalneRia[YouMeSdk]"

        /**
         * In seconds, passed to setInitNetworkTimeoutSecond; the other timeouts below are in
         * milliseconds.
         */
        private const val INIT_SDK_TIMEOUT_SECOND = 10

        private const val ASYNC_ACTION_TIMEOUT = 30 * 1000L

        private const val OUTPUT_CHANGE_TIMEOUT = 5 * 1000L

        private const val AUTO_END_IF_NO_NETWORK = 30 * 1000L

        /**
         * This and the next three constants are passed to detectNetworkQuality in this order.
         */
        private const val NETWORK_DETECT_DURATION = 3

        private const val NETWORK_DETECT_OVER_TIME = 4

        private const val NETWORK_DETECT_INTERVAL = 20

        private const val NETWORK_DETECT_PACK_SIZE = 300
    }

}
