/*
 * Runs as an Android bound service that relays messages between a push connection manager,
 * obtained from a service locator, and a client reached through a Messenger. Commands from the
 * client arrive as Message objects on a main-thread handler, which dispatches on `what` to methods
 * that forward work to the push manager. In onCreate the service registers itself as the manager's
 * message, connection-state and monitor listener, and sends results back through clientMessenger.
 * Push packets that arrive before a client messenger is known wait in sendQueue until a query
 * command supplies replyTo. The service also keeps itself in the foreground and remembers a
 * refused start so it can retry when the app reports it is in the foreground.
 */
package com.dalveren.foody.push.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.NotificationManager.IMPORTANCE_DEFAULT
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.Service
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat
import app.AppContextHolder
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMessageListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.core.message.PushItem
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import app.error5.ErrorReporter
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import app.log.LoggerFacade.logDebug
import app.log.LoggerFacade.logError
import app.log.LoggerFacade.logInfo
import app.log.LoggerFacade.warn as logWarn
import push.message.PushCommandNames
import push.message.PushMessageFactory
import app.servicelocator.ServiceLoader.getService

class PushMessageDaemonService : Service(), IPushMessageListener, IPushConnectionStateListener,
    IPushMonitorListener {

    /**
     * Created in onCreate and handed out by onBind, so every bound client talks to the single
     * handler below.
     */
    private lateinit var serviceMessenger: Messenger

    /**
     * Set only from a query command's replyTo and cleared in onUnbind. It is volatile because
     * listener callbacks read it and may run off the handler thread; onPushMessageReceived
     * re-reads it after queueing for that reason.
     */
    @Volatile
    private var clientMessenger: Messenger? = null
    /**
     * Set true only when startForeground is refused on API 31+, and reset at the start of every
     * initForeground.
     */
    private var foregroundRestartPending: Boolean = false
    /**
     * Concurrent queue because onPushMessageReceived offers packets while flushSendQueue drains
     * them on the main thread.
     */
    private val sendQueue: Queue<String> = ConcurrentLinkedQueue()
    /**
     * May be null; every use goes through a safe call, so commands do nothing when no manager is
     * registered.
     */
    private val pushManager = getService(IOnlinePushManager::class.java)
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            val what = message.what
            logDebug(PUSH_TAG, { "[handleMessage] ${PushCommandNames.commandNameOf(what)}" })
            if (what == EnumPushMessageCmd.COMMAND_SYNC_REQUEST_MESSAGE.value) {
                processSyncCommand(message)
            } else if (what == EnumPushMessageCmd.COMMAND_CLIENT_UPLOAD_MESSAGE.value) {
                processClientUpload(message)
            } else if (what == EnumPushMessageCmd.COMMAND_SET_PUSH_SERVICE_NOTIFY.value) {
                handleSetNotify(message)
            } else if (what == EnumPushMessageCmd.COMMAND_QUERY_CACHE_MESSAGE.value) {
                processQueryCommand(message)
            } else if (what == EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_REQUEST.value) {
                // Does not read replyTo, so the reply reaches the client only if an earlier query
                // command already set clientMessenger.
                val state = pushManager?.getState() ?: return
                onPushConnectionStateChanged(state)
            } else {
                // The three connection commands share one handler, which branches on `what` again.
                if (what == EnumPushMessageCmd.COMMAND_RECONNECT.value || what == EnumPushMessageCmd.COMMAND_CONNECT.value || what == EnumPushMessageCmd.COMMAND_DISCONNECT.value) {
                    handleConnectionCommand(message)
                    return
                }
                if (what == EnumPushMessageCmd.COMMAND_PUSH_READ.value) {
                    processPushReadCommand(message)
                } else if (what == EnumPushMessageCmd.COMMAND_APP_STATE_CHANGED.value) {
                    onAppStateChanged(message)
                }
            }
        }
    }

    @MainThread
    private fun onAppStateChanged(message: Message) {
        val data = message.data ?: return
        // getInt yields 0 when the key is absent, so a missing value counts as not being in the
        // foreground.
        val appState = data.getInt("param_app_state")
        logDebug(PUSH_TAG, {
            "receive app state changed message from main process. appState=${appState}"
        })
        // 1: the app moved to the foreground
        if (appState != 1) {
            return
        }
        // Nothing to retry unless the last foreground start was refused.
        if (!foregroundRestartPending) {
            return
        }

        logInfo(PUSH_TAG, { "on foreground. need to start foreground again." })
        initForeground()
    }

    private fun handleConnectionCommand(message: Message) {
        // An optional URL is applied before the connect, disconnect or reconnect call, so that
        // call uses the new address.
        val url = message.data.getString("param_url")
        if (url != null) {
            pushManager?.url = url
        }
        val what = message.what
        if (what == EnumPushMessageCmd.COMMAND_CONNECT.value) {
            pushManager?.connect()
        } else if (what == EnumPushMessageCmd.COMMAND_DISCONNECT.value) {
            pushManager?.disconnect()
        } else if (what == EnumPushMessageCmd.COMMAND_RECONNECT.value) {
            pushManager?.reconnect()
        }
    }

    private fun handleSetNotify(message: Message) {
        // arg1 carries the small icon resource id. A missing title or content becomes an empty
        // string.
        val iconId = message.arg1
        val title = message.data?.getString("param_notify_title")
        val content = message.data?.getString("param_notify_content")

        showForegroundNotification(iconId, title ?: "", content ?: "")
    }

    private fun processPushReadCommand(message: Message) {
        val pushItemStr = message.data?.getString("param_push_read_items")
        if (pushItemStr.isNullOrBlank()) {
            logWarn(PUSH_TAG, { "[processPushReadCommand] didn't got pushItemStr" })
            return
        }
        // The TypeToken subclass keeps the generic List<PushItem?> type at runtime so Gson can
        // build the list.
        val type = PushItemListType().type
        val pushItems: List<PushItem>?
        try {
            // Any parse failure logs and drops the command. JSON "null" parses to null and is
            // caught by the empty check below.
            pushItems = Gsons.default.fromJson(pushItemStr, type)
        } catch (exception: Exception) {
            logWarn(PUSH_TAG, { "[processPushReadCommand] error:$exception" })
            return
        }
        if (pushItems.isNullOrEmpty()) {
            logWarn(PUSH_TAG, { "[processPushReadCommand] parcelableArray is empty" })
            return
        }

        // Null elements are dropped, so "[{...},null]" sends one item to reqPushRead.
        val readItems = pushItems.filterNotNull()
        val result = pushManager?.reqPushRead(readItems)
        // Debug builds log each item's seq_id and type; other builds log only the count and the
        // result.
        if (AppContextHolder.accessor.isDebug) {
            logDebug(PUSH_TAG, {
                "[processPushReadCommand] " +
                        "seq=${readItems.size} " +
                        "result=${result} " +
                        "array=${readItems.joinToString { "(${it.seq_id},${it.type})" }}"
            })
        } else {
            logInfo(PUSH_TAG, { "[processPushReadCommand] seq=${readItems.size} result=${result}" })
        }
    }

    private fun processQueryCommand(message: Message) {
        logInfo(PUSH_TAG, { "[processQueryCommand] sendQueueSize: ${sendQueue.size}" })
        // replyTo becomes the target for all later outgoing messages. Queued packets go out first,
        // in arrival order, and the current connection state follows.
        clientMessenger = message.replyTo
        flushSendQueue()
        val state = pushManager?.getState() ?: return
        onPushConnectionStateChanged(state)
    }

    private fun flushSendQueue() {
        // Each packet is removed before sending. If clientMessenger is null at that point, the
        // packet is logged and not requeued. A null from poll just re-checks peek.
        while (sendQueue.peek() != null) {
            val remove = sendQueue.poll() as String? ?: continue
            sendPushPacketToMainProcess(remove)
        }
    }

    private fun processClientUpload(message: Message) {
        // arg1 is the command code passed with the JSON object to send. Empty content is skipped.
        // Malformed JSON is logged and reported, and nothing is sent.
        val command = message.arg1
        val data = message.data
        if (data != null) {
            val string = data.getString("param_data_content", "")
            if (string.isNullOrEmpty()) {
                return
            }
            try {
                val json = Gsons.default.fromJson(string, JsonObject::class.java)
                pushManager?.send(command, json)
            } catch (exception: JsonSyntaxException) {
                logDebug(PUSH_TAG, { exception.message.toString() })
                ErrorReporter.report(exception)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        logInfo(PUSH_TAG, { "[onBind]" })
        return serviceMessenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        logInfo(PUSH_TAG, { "[onCreate] initForeground here" })
        // Foreground promotion comes first. The messenger and listener registration follow, so
        // callbacks start only after onBind has something to return.
        initForeground()

        serviceMessenger = Messenger(handler)
        pushManager?.pushMessageListener = this
        pushManager?.pushConnectionStateListener = this
        pushManager?.pushMonitorListener = this
    }

    override fun onDestroy() {
        super.onDestroy()
        logInfo(PUSH_TAG, { "[onDestroy]" })
        // Each listener is cleared only if it still points at this instance, so a listener set by
        // another object is left in place. Disconnect runs regardless.
        if (pushManager?.pushMessageListener == this) {
            pushManager?.pushMessageListener = null
        }
        if (pushManager?.pushConnectionStateListener == this) {
            pushManager?.pushConnectionStateListener = null
        }
        if (pushManager?.pushMonitorListener == this) {
            pushManager?.pushMonitorListener = null
        }
        pushManager?.disconnect()
    }

    override fun onMonitorConnectError(errorCode: Int?, errorMsg: String?) {
        val message = PushMessageFactory.errorMessage(
            EnumPushMessageCmd.COMMAND_MONITOR_CONNECT_ERROR, errorCode, errorMsg
        )
        // sendToClient does nothing when no client is attached, so monitor events are never
        // queued.
        sendToClient(message)
    }

    override fun onMonitorConnected() {
        val message = Message.obtain(null, EnumPushMessageCmd.COMMAND_MONITOR_CONNECTED.value)
        sendToClient(message)
    }

    override fun onMonitorDisconnected(errorCode: Int?, errorMsg: String?) {
        val message = PushMessageFactory.errorMessage(
            EnumPushMessageCmd.COMMAND_MONITOR_DISCONNECT, errorCode, errorMsg
        )
        sendToClient(message)
    }

    override fun onPushConnectionStateChanged(state: Int) {
        // Connection-state changes are dropped, not queued, when no client is attached. Only push
        // packets wait in sendQueue.
        val messenger = clientMessenger ?: return
        sendToClient(PushMessageFactory.connectionStateResponse(state))
    }

    override fun onPushMessageReceived(message: String) {
        val messenger = clientMessenger
        if (messenger == null) {
            logInfo(PUSH_TAG, { "[onPushMessageReceived] mClientMessenger is null" })
            sendQueue.offer(message)
            // Re-checks after offering, for a client that attached between the first read and the
            // offer. The flush is posted so draining stays on the main thread.
            if (clientMessenger != null) {
                handler.post { flushSendQueue() }
                return
            }
            try {
                // With no client attached, starts PushStubService. If startService throws, the
                // failure is logged and the packet stays queued for the next query command.
                val intent = Intent(this, PushStubService::class.java)
                startService(intent)
            } catch (exception: Exception) {
                logError(PUSH_TAG, { "startService exception ${exception.message}" })
            }
            return
        }

        logInfo(PUSH_TAG, { "[onPushMessageReceived] send to main ${message.length} bytes" })
        sendPushPacketToMainProcess(message)
    }

    override fun onRebind(intent: Intent?) {
        logInfo(PUSH_TAG, { "[onRebind]" })
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logInfo(PUSH_TAG, { "[onStartCommand]" })
        // An intent carrying a Message under "notification" shows the custom notification; any
        // other start shows the default one. Both paths go through startForegroundOrRetryLater.
        val message = intent?.getParcelableExtra<Message>("notification")
        if (message != null) {
            handleSetNotify(message)
        } else {
            initForeground()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        logInfo(PUSH_TAG, { "[onUnbind]" })
        // Later packets are queued until a new query command arrives. Returning true asks the
        // system to call onRebind on the next bind.
        clientMessenger = null
        return true
    }

    private fun processSyncCommand(message: Message) {
        val data = message.data
        if (data != null) {
            // seqId is required. channel and count default to 0 when absent.
            val seqId = data.getString("seqId")
            val channel = data.getInt("channel")
            val count = data.getInt("count")
            if (seqId != null) {
                pushManager?.sync(seqId, channel, count)
            }
        }
    }

    private fun sendToClient(message: Message) {
        try {
            // A RemoteException, such as one from a dead client, is logged and reported, and the
            // message is not retried.
            clientMessenger?.send(message)
        } catch (exception: RemoteException) {
            logError(PUSH_TAG, { "[safeSendRemoteMessage] ${exception.message}" })
            ErrorReporter.report(exception)
        }
    }

    @MainThread
    private fun initForeground() {
        // Resetting first means only a fresh refusal re-arms the retry in onAppStateChanged.
        foregroundRestartPending = false
        if (SDK_INT >= 26) {
            // Uses the same channel id as showForegroundNotification, but with IMPORTANCE_HIGH
            // instead of IMPORTANCE_DEFAULT.
            val channel =
                NotificationChannel("PushMessageService", "PushMessageService", IMPORTANCE_HIGH)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        startForegroundOrRetryLater(NotificationCompat.Builder(this, "PushMessageService").build())
    }

    private fun startForegroundOrRetryLater(notification: Notification) {
        // On API 31+ a refused foreground start is caught and flagged for a later retry. Below 31
        // no exception is caught here.
        if (SDK_INT >= 31) {
            try {
                // Id 100 is shared by initForeground and showForegroundNotification, so either
                // call replaces the notification shown by the other.
                startForeground(100, notification)
            } catch (e: ForegroundServiceStartNotAllowedException) {
                foregroundRestartPending = true
                logError(PUSH_TAG, { "start foreground error. ${e.message}" })
                ErrorReporter.report(e)
            }
        } else {
            startForeground(100, notification)
        }
    }

    private fun sendPushPacketToMainProcess(jsonObjectString: String) {
        val clientMessenger = this.clientMessenger
        // Packets sent through this path are dropped, not queued, when no client is attached. Only
        // onPushMessageReceived queues.
        if (clientMessenger == null) {
            logInfo(PUSH_TAG, { "[sendPushPacketToMainProcess] mClientMessenger is null" })
            return
        }
        sendToClient(PushMessageFactory.packetMessage(jsonObjectString))
    }

    private fun showForegroundNotification(iconId: Int, title: String, content: String) {
        if (SDK_INT >= 26) {
            val channel =
                NotificationChannel("PushMessageService", "PushMessageService", IMPORTANCE_DEFAULT)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, "PushMessageService")
        notification.setSmallIcon(iconId)
        notification.setContentTitle(title)
        notification.setContentText(content)
        startForegroundOrRetryLater(notification.build())
    }

    /**
     * Element type is nullable, so a list containing nulls still parses.
     */
    private class PushItemListType : TypeToken<List<PushItem?>?>()

    companion object {
        /**
         * Log tag passed to every log call in this service.
         */
        const val PUSH_TAG = "Push#PushMessageDaemonService"
    }
}
