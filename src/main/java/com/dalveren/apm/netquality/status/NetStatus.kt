package com.dalveren.apm.netquality.status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.AppContextHolder
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.utils.NetworkUtils
import java.util.concurrent.CopyOnWriteArrayList

/** The network types, as the quality monitor names them. */
typealias NetType = com.dalveren.hamster.netquality.status.NetType

/** Told when the device's connection changes to mobile, to Wi-Fi, or goes away. */
interface NetStatusListener {
    fun onMobile()
    fun onWifi()
    fun onDisconnect()
}

/**
 * The current network type and its listeners. The first listener starts the watch on connectivity
 * broadcasts; each change of type is told to every listener once.
 */
object NetStatus {
    private val listeners = CopyOnWriteArrayList<NetStatusListener>()

    @Volatile
    var current: NetType = NetType.INIT
        private set

    private var receiver: BroadcastReceiver? = null

    fun register(listener: NetStatusListener) {
        listeners.addIfAbsent(listener)
        startWatching()
    }

    fun unregister(listener: NetStatusListener) {
        listeners.remove(listener)
    }

    @Synchronized
    private fun startWatching() {
        if (receiver != null) return
        val context = AppContextHolder.accessor.context
        current = NetworkUtils.getNetworkInfo()?.toNetType() ?: NetType.NONE
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                update(NetworkUtils.getNetworkInfo()?.toNetType() ?: NetType.NONE)
            }
        }
        @Suppress("DEPRECATION")
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /** Hands a new type to the listeners when it differs from the last one. */
    fun update(type: NetType) {
        if (type == current) return
        current = type
        listeners.forEach {
            when {
                type.isWifi() -> it.onWifi()
                type.isMobile() -> it.onMobile()
                else -> it.onDisconnect()
            }
        }
    }
}
