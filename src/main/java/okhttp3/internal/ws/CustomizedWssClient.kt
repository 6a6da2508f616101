package okhttp3.internal.ws

import com.dalveren.foody.push.core.PingSettings
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.security.SecureRandom

/**
 * Opens the push channel on CustomizedRealWebSocket, whose pings follow PingManager's current
 * (peak / non-peak) settings, read again at each ping.
 */
fun OkHttpClient.newCustomizedWssClient(request: Request, listener: WebSocketListener): WebSocket {
    val webSocket = CustomizedRealWebSocket(request, listener, SecureRandom(), object : CustomizedRealWebSocket.PingSettings {
        override fun getPingIntervalMills(): Long = PingManager.getCurrentSettings().pingIntervalMills()

        override fun getMaxFailureCount(): Int = PingManager.getCurrentSettings().maxFailureCount
    })
    webSocket.connect(this)
    return webSocket
}

private fun PingSettings.pingIntervalMills(): Long = pingIntervalSec * 1000L
