/*
 * Fans network-type changes out to listeners on the main thread. A main-looper Handler acts only
 * on a message whose what equals the current sequence value, so stale queued messages are dropped.
 * The stored netType then selects one callback for each listener.
 */
package app.network12

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.logging6.AndroidLogger
import com.dalveren.hamster.netquality.status.NetType
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

class NetworkObserver {
    companion object {
        private const val TAG = "NetworkObserver"
    }

    /**
     * Copy-on-write: iteration works on a snapshot, so listeners may register or leave during a
     * callback.
     */
    private val listeners = CopyOnWriteArraySet<NetworkStateListener>()
    private val sequence = AtomicInteger(0)
    private var netType = NetType.INIT

    @Volatile
    private var initialized = true

    private val dispatcher = NetworkDispatcher()

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (sequence.get() != msg.what) {
                AndroidLogger.i(TAG, "[handleMessage] ignore by diff [$sequence:${msg.arg1}]")
                return
            }
            deliverNetChangedEvent()
        }
    }

    private fun deliverNetChangedEvent() {
        val oldNetType = netType

        AndroidLogger.i(TAG, "[deliverNetChangedEvent] ${oldNetType.info}")

        // Order matters: unavailable wins over Wi-Fi, and any other available type counts as
        // mobile.
        when {
            !oldNetType.available() -> listeners.forEach { it.onDisconnect() }
            oldNetType.isWifi() -> listeners.forEach { it.onWifi() }
            else -> listeners.forEach { it.onMobile() }
        }
    }

    private val marker: Any =
        object {}
}
