/*
 * Runs the app side of a push channel. It starts and binds a daemon service, sends it commands
 * through a Messenger, and turns the packets it gets back into filtered message lists for
 * registered listeners. init must come first: it stores the context and connection, and it
 * registers for offline messages and foreground changes. bindService then starts the daemon, binds
 * to it and arms a 10 s watchdog. Once connected, mMessenger is set and a cache query is sent with
 * mClientMessenger as replyTo, so replies arrive on the main-looper handler. Push packets are
 * parsed on an IO coroutine, filtered, and delivered. While mMessenger is null, every outgoing
 * command is silently dropped.
 */
package com.dalveren.foody.push.service

import android.app.ForegroundServiceStartNotAllowedException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.fcm.IOfflinePushManager
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.core.message.PushSyncResponse
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import dispatchers.AppDispatchers
import app.json.fromJsonElementType
import app.json.getIntOrNull
import app.json.parseJsonObject
import app.ForegroundTracker
import app.log.LoggerFacade
import push.message.PassThroughFilter
import push.message.PushCommandNames
import push.message.PushMessageFactory
import push.message.PushSourceMessage
import app.error5.ErrorReporter
import app.servicelocator.ServiceLoader
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SpearImpl
class PushMessageService : IPushMessageService, IOfflinePushManager.OfflinePushMessageListener,
    ForegroundTracker.ForegroundListener {

    /**
     * Null until init; every start, bind and stop call does nothing while it is null.
     */
    private var mContext: Context? = null

    /**
     * Set only when an Android 12+ foreground start is refused; onForeground consumes it, and each
     * start or stop attempt clears it.
     */
    private val mReStartServiceFlag = AtomicBoolean(false)

    /**
     * Created in init and used by both bindService and unBindService; until init it is null, so
     * binding is skipped.
     */
    private var mServiceConnection: ServiceConnection? = null

    /**
     * Non-null means the daemon is bound; bindService uses it as its already-bound check and the
     * watchdog uses it as its success check.
     */
    private var mMessenger: Messenger? = null

    /**
     * Holds the most recently posted watchdog so clearDelayedTask can cancel it.
     */
    private var mWatchDog: Runnable? = null

    /**
     * Concurrent queues let listeners be added or removed while a notify loop iterates on the main
     * thread or an IO coroutine.
     */
    private var stateListenerList = ConcurrentLinkedQueue<IPushConnectionStateListener>()

    private var connectErrorListenerList = ConcurrentLinkedQueue<IPushMonitorListener>()

    private var pushMessageListenerList = ConcurrentLinkedQueue<IPushMessageService.PushMessageListener>()

    /**
     * The default passes messages through; the body check in filterAndNotifyPushMessage runs after
     * whatever filter is set here.
     */
    private var pushMessageFilter: IPushMessageService.PushMessageFilter = PassThroughFilter()

    /**
     * Sent as replyTo so the daemon can answer; because its handler uses the main looper, state
     * and monitor callbacks reach listeners on the main thread.
     */
    private val mClientMessenger = Messenger(object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            val what = msg.what
            LoggerFacade.debug(TAG) { "[handleMessage] ${PushCommandNames.commandNameOf(what)}" }
            when (what) {
                EnumPushMessageCmd.COMMAND_PUSH_PACKET.value -> {

                    val data = msg.data
                    if (data == null) {
                        LoggerFacade.warn(TAG) { "[handleMessage] push data bundle is null" }
                        return
                    }

                    // A missing key yields the "" default, so a missing or empty payload is
                    // dropped.
                    val pushMessageJson = data.getString("param_push_packet_content", "")
                    if (pushMessageJson.isNullOrEmpty()) {
                        LoggerFacade.warn(TAG) { "[handleMessage] pushMessageJson is empty" }
                        return
                    }

                    // Parsing moves to IO, so message listeners are called from a background
                    // thread, not the main thread.
                    GlobalScope.launch(AppDispatchers.io) {
                        processPushPacket(pushMessageJson)
                    }

                }
                EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_RESPONSE.value -> {
                    // The daemon puts the connection state in arg1.
                    notifyPushConnectionState(msg.arg1)
                }
                EnumPushMessageCmd.COMMAND_MONITOR_CONNECTED.value -> {
                    notifyMonitorConnected()
                }
                EnumPushMessageCmd.COMMAND_MONITOR_CONNECT_ERROR.value -> {
                    // Bundle.getInt gives 0 and getString gives null when a key is absent, so
                    // listeners may see those values.
                    val data = msg.data
                    notifyMonitorConnectError(
                        data.getInt("param_push_connect_err_code"),
                        data.getString("param_push_connect_err_msg")
                    )
                }
                EnumPushMessageCmd.COMMAND_MONITOR_DISCONNECT.value -> {
                    val data = msg.data
                    notifyMonitorDisconnect(
                        data.getInt("param_push_connect_err_code"),
                        data.getString("param_push_connect_err_msg")
                    )
                }
            }
        }
    })

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Kept as one fixed instance so removeCallbacks can cancel exactly this pending relaunch.
     */
    private var mRelaunchPushService = Runnable {
        bindService()
    }

    /**
     * Cancels both the watchdog and the relaunch so no stale timer restarts or rebinds the daemon
     * after a bind attempt, connect, disconnect or unbind.
     */
    private fun clearDelayedTask() {
        LoggerFacade.debug(TAG) { "[clearDelayTask]" }
        mWatchDog?.run { mHandler.removeCallbacks(this) }
        mHandler.removeCallbacks(mRelaunchPushService)
    }

    /**
     * The custom filter runs first, then messages with a null data or body are removed, and the
     * rest are wrapped with their source type. For example, 3 messages, filter keeps 2, one has a
     * null body: listeners get a list of 1. An empty result is still delivered.
     */
    internal fun filterAndNotifyPushMessage(
        pushMessageList: List<PushMessage>,
        isSync: Boolean,
        pushSourceType: PushSourceType
    ) {
        val pushDetails = pushMessageFilter.filter(pushMessageList, isSync, pushSourceType)
            .filter { it.data?.body != null }
            .map { PushSourceMessage.create(it, pushSourceType) }

        notifyPushMessage(pushDetails, isSync)
    }

    private fun notifyMonitorConnectError(errorCode: Int?, msg: String?) {
        for (listener in connectErrorListenerList) {
            listener.onMonitorConnectError(errorCode, msg)
        }
    }

    private fun notifyMonitorConnected() {
        for (listener in connectErrorListenerList) {
            listener.onMonitorConnected()
        }
    }

    private fun notifyMonitorDisconnect(errorCode: Int?, msg: String?) {
        for (listener in connectErrorListenerList) {
            listener.onMonitorDisconnected(errorCode, msg)
        }
    }

    private fun notifyPushConnectionState(state: Int) {
        for (listener in stateListenerList) {
            listener.onPushConnectionStateChanged(state)
        }
    }

    /**
     * Every listener receives the same list instance.
     */
    private fun notifyPushMessage(pushDetails: List<PushSourceMessage>, isSync: Boolean) {
        for (listener in pushMessageListenerList) {
            listener.onPushMessages(pushDetails, isSync)
        }
    }

    /**
     * Asks the daemon for packets it cached while unbound; replyTo routes the answer to
     * mClientMessenger.
     */
    private fun processBindSuccess() {
        if (mMessenger != null) {
            val msg = PushMessageFactory.cacheQueryMessage()
            msg.replyTo = mClientMessenger
            safeSendRemoteMessage(msg)
        }
    }

    /**
     * The numeric "type" field picks the format. 1 is a single PushMessage, delivered with isSync
     * false. 3 is a sync response whose data list is delivered with isSync true. A missing type
     * gives null and falls to the else branch. Parse failures are logged and reported, so a
     * malformed packet reaches no listener.
     */
    internal fun processPushPacket(pushMessageJson: String) {
        try {
            val pushJson = pushMessageJson.parseJsonObject()
            val type = pushJson.getIntOrNull("type")
            when (type) {
                1 -> {
                    LoggerFacade.info(TAG) { "[processPushPacket] push message" }
                    val pushMessage: PushMessage? = Gsons.default.fromJsonElementType(
                        pushJson,
                        object : TypeToken<PushMessage>() {}.type
                    )
                    pushMessage?.run {
                        filterAndNotifyPushMessage(listOf(this), false, PushSourceType.FoodyOnline)
                    }
                }
                3 -> {
                    LoggerFacade.info(TAG) { "[processPushPacket] response message" }
                    val syncResponse: PushSyncResponse? = Gsons.default.fromJsonElementType(
                        pushJson,
                        object : TypeToken<PushSyncResponse>() {}.type
                    )
                    syncResponse?.data?.run {
                        filterAndNotifyPushMessage(this, true, PushSourceType.FoodyOnline)
                    }
                }
                else -> {
                    LoggerFacade.debug(TAG) { "[processPushPacket] unknown type: $type" }
                }
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "[processPushPacket] ${e.message}" }
            ErrorReporter.report(e)
        }
    }

    /**
     * With no messenger this does nothing; a RemoteException is only logged, so the message is
     * lost.
     */
    private fun safeSendRemoteMessage(message: Message) {
        try {
            mMessenger?.send(message)
        } catch (e: RemoteException) {
            LoggerFacade.error(TAG) { "[safeSendRemoteMessage] ${e.message}" }
        }
    }

    /**
     * Clears the flag first so only a failure in this call leaves it set. On Android 12+, starting
     * a foreground service from the background throws, so the failure is recorded for a retry.
     * Android 8–11 use startForegroundService without the catch, and older versions use a plain
     * startService.
     */
    private fun safelyStartService() {
        LoggerFacade.debug(TAG) { "safelyStartService" }
        mReStartServiceFlag.set(false)
        val context = mContext ?: return
        val intent = Intent(context, PushMessageDaemonService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                context.startForegroundService(intent)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                // retried on the next switch to foreground
                mReStartServiceFlag.set(true)
                LoggerFacade.error(TAG) { "start foreground service error. ${e.message}" }
                ErrorReporter.report(e)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * stopService can throw; any exception is logged and swallowed so the second stop in
     * stopService still runs.
     */
    private fun safelyStopService(context: Context, intent: Intent) {
        try {
            context.stopService(intent)
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "[safelyStopService] ${e.message}" }
        }
    }

    /**
     * Clearing the flag keeps a later switch to foreground from restarting a service that was
     * stopped on purpose.
     */
    private fun stopService() {
        LoggerFacade.info(TAG) { "[stopService]" }
        mReStartServiceFlag.set(false)
        mContext?.run {
            safelyStopService(this, Intent(this, PushMessageDaemonService::class.java))
            safelyStopService(this, Intent(this, PushStubService::class.java))
        }
    }

    override fun addPushConnectErrorListener(listener: IPushMonitorListener) {
        if (connectErrorListenerList.contains(listener).not()) {
            connectErrorListenerList.add(listener)
        }
    }

    /**
     * After a new listener is added, the current state is requested; the reply is fanned out to
     * all state listeners, not just the new one.
     */
    override fun addPushConnectionStateListener(listener: IPushConnectionStateListener) {
        if (stateListenerList.contains(listener)) {
            return
        }

        stateListenerList.add(listener)
        // query connection state
        safeSendRemoteMessage(PushMessageFactory.connectionStateRequest())
    }

    override fun addPushMessageListener(listener: IPushMessageService.PushMessageListener) {
        if (pushMessageListenerList.contains(listener)) {
            return
        }
        pushMessageListenerList.add(listener)
    }

    /**
     * Starts the daemon and then binds with BIND_AUTO_CREATE. Inside the run blocks,
     * stopService(intent) resolves to Context.stopService, and the no-argument bindService() is
     * this method. If no messenger arrives within CHECK_INTERNAL, the watchdog stops the daemon
     * and calls bindService again. That call clears old timers and arms a new watchdog, so
     * attempts repeat every 10 s until connected.
     */
    override fun bindService() {
        if (mMessenger != null) {
            LoggerFacade.debug(TAG) { "[bindService] already have messenger" }
            return
        }
        LoggerFacade.debug(TAG) { "[bindService] start" }
        clearDelayedTask()
        mContext?.run {
            val intent = Intent(this, PushMessageDaemonService::class.java)
            safelyStartService()
            mServiceConnection?.run {
                bindService(intent, this, Context.BIND_AUTO_CREATE)
            }
            // restart the daemon service if it has not connected in time
            mWatchDog = Runnable {
                if (mMessenger != null) {
                    return@Runnable
                }
                mContext?.run {
                    stopService(intent)
                    bindService()
                }
            }.also {
                mHandler.postDelayed(it, CHECK_INTERNAL)
            }
        }
    }

    /**
     * url may be null; it goes unchanged into the factory message.
     */
    override fun connect(url: String?) {
        safeSendRemoteMessage(
            PushMessageFactory.urlMessage(
                EnumPushMessageCmd.COMMAND_CONNECT.value, url
            )
        )
    }

    override fun disconnect() {
        safeSendRemoteMessage(PushMessageFactory.urlMessage(EnumPushMessageCmd.COMMAND_DISCONNECT.value))
    }

    /**
     * Must run before bindService; otherwise mContext and mServiceConnection are null and binding
     * does nothing.
     */
    override fun init(context: Context) {
        LoggerFacade.debug(TAG) { "[init]" }
        this.mContext = context
        this.mServiceConnection = PushServiceConnection()
        ServiceLoader.getService(IOfflinePushManager::class.java)?.run {
            addMessageListener(this@PushMessageService)
        }
        ForegroundTracker.addListener(this@PushMessageService)
    }

    /**
     * The daemon is told 0 for background here and 1 for foreground in onForeground.
     */
    override fun onBackground() {
        safeSendRemoteMessage(PushMessageFactory.appStateMessage(0))
    }

    override fun onForeground() {
        // 从后台切到前台，需要启动前台服务
        if (mReStartServiceFlag.compareAndSet(true, false)) {
            LoggerFacade.info(TAG) { "on foreground. need to start foreground service again." }
            safelyStartService()
        }

        safeSendRemoteMessage(PushMessageFactory.appStateMessage(1))
    }

    /**
     * Offline messages carry their JSON under KEY_FCM_MESSAGE. It is read as a PushDataSection,
     * wrapped, and marked type 1 so it takes the same single-message path as online pushes, tagged
     * FoodyOffline. Errors here are logged but not passed to ErrorReporter.
     */
    override fun onMessage(data: Map<String, String>) {
        if (!data.containsKey(KEY_FCM_MESSAGE)) {
            LoggerFacade.info(TAG) { "[onMessage] skip invalid fcm msg" }
            return
        }

        val msgJson = data[KEY_FCM_MESSAGE]
        if (msgJson.isNullOrEmpty()) {
            LoggerFacade.info(TAG) { "[onMessage] skip empty fcm msg" }
            return
        }

        GlobalScope.launch(AppDispatchers.io) {
            try {
                LoggerFacade.info(TAG) { "[onMessage] receive fcm msg" }
                val section = Gsons.default.fromJson(msgJson, PushDataSection::class.java)
                val pushMessage = PushMessage(section)

                pushMessage.type = 1
                filterAndNotifyPushMessage(listOf(pushMessage), false, PushSourceType.FoodyOffline)
            } catch (e: Exception) {
                LoggerFacade.error(TAG) { "[onMessage] ${e.message}" }
            }
        }
    }

    override fun onNewToken(token: String) {

    }

    override fun reconnect(url: String?) {
        safeSendRemoteMessage(
            PushMessageFactory.urlMessage(
                EnumPushMessageCmd.COMMAND_RECONNECT.value, url
            )
        )
    }

    override fun removePushConnectErrorListener(listener: IPushMonitorListener) {
        connectErrorListenerList.remove(listener)
    }

    override fun removePushConnectionStateListener(listener: IPushConnectionStateListener) {
        stateListenerList.remove(listener)
    }

    override fun removePushMessageListener(listener: IPushMessageService.PushMessageListener) {
        pushMessageListenerList.remove(listener)
    }

    /**
     * An empty or null list is rejected before sending; otherwise the seq_ids are logged and one
     * read message is sent.
     */
    override fun reqPushRead(pushItems: List<PushItem>?) {
        if (pushItems.isNullOrEmpty()) {
            LoggerFacade.warn(TAG) { "[reqPushRead] seqIds is null or empty" }
            return
        }

        LoggerFacade.info(TAG) { "[reqPushRead] ${pushItems.joinToString { it.seq_id }}" }
        safeSendRemoteMessage(PushMessageFactory.readMessage(pushItems))
    }

    override fun send(channel: Int, jsonObjectString: String) {
        val message = PushMessageFactory.uploadMessage(channel, jsonObjectString)
        safeSendRemoteMessage(message)
    }

    /**
     * Serializes with the shared Gson instance, then takes the same path as the string overload.
     */
    override fun send(channel: Int, jsonObject: JsonObject) {
        val jsonString = Gsons.default.toJson(jsonObject)
        safeSendRemoteMessage(PushMessageFactory.uploadMessage(channel, jsonString))
    }

    override fun setPushMessageFilter(pushMessageFilter: IPushMessageService.PushMessageFilter) {
        this.pushMessageFilter = pushMessageFilter
    }

    /**
     * Sends an empty seqId.
     */
    override fun sync(channel: Int, count: Int) {
        sync("", channel, count)
    }

    override fun sync(seqId: String, channel: Int, count: Int) {
        LoggerFacade.debug(TAG) { "[sync] seqId=$seqId channel=$channel count=$count" }
        val message = PushMessageFactory.syncRequestMessage(seqId, channel, count)
        safeSendRemoteMessage(message)
    }

    /**
     * Unbinds first so the watchdog and relaunch timers are cancelled, then stops both services.
     */
    override fun terminate() {
        unBindService()
        stopService()
    }

    /**
     * unbindService throws IllegalArgumentException when not bound, which is caught. Android does
     * not call onServiceDisconnected after an explicit unbind, so mMessenger is cleared here.
     * Timers are cancelled so nothing rebinds afterwards.
     */
    override fun unBindService() {
        LoggerFacade.info(TAG) { "[unBindService]" }
        val connection = mServiceConnection
        if (null != connection) {
            try {
                mContext?.unbindService(connection)
            } catch (e: IllegalArgumentException) {
                LoggerFacade.error(TAG) { "[unBindService] ${e.message}" }
            }
        }
        mMessenger = null
        clearDelayedTask()
    }

    /**
     * Feeds raw packet JSON through the same IO parsing path as daemon packets.
     */
    override fun mockPushMessage(pushMessage: String) {
        GlobalScope.launch(AppDispatchers.io) {
            processPushPacket(pushMessage)
        }
    }

    /**
     * Sets and clears mMessenger as the binding comes and goes; it is created in init.
     */
    inner class PushServiceConnection : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LoggerFacade.info(TAG) { "[onServiceConnected]" }
            // Cancels the watchdog so it does not restart a daemon that just connected.
            clearDelayedTask()
            mMessenger = Messenger(service)
            processBindSuccess()
        }

        /**
         * With mMessenger null, the relaunch after RELAUNCH_INTERNAL passes bindService's
         * early-return check and starts and binds again.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            LoggerFacade.info(TAG) { "[onServiceDisconnected] will retry to pull PushDaemonService" }
            mMessenger = null
            clearDelayedTask()
            mHandler.postDelayed(mRelaunchPushService, RELAUNCH_INTERNAL)
        }
    }

    companion object {
        private const val TAG = "Push#PushMessageService"

        /**
         * Watchdog timeout in milliseconds: 10 s from a bind attempt to a connection.
         */
        private const val CHECK_INTERNAL = 10000L

        /**
         * Delay in milliseconds before rebinding after an unexpected disconnect.
         */
        private const val RELAUNCH_INTERNAL = 1000L

        private const val KEY_FCM_MESSAGE = "msg"
    }
}
