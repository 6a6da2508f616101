/*
 * Keeps an observable status code: 0 for a fine network, 1 for weak and 2 for none. The value is
 * recomputed once in the constructor and then again on each system connectivity-change broadcast
 * and on each server connect or disconnect callback from AppRuntime. Every recomputation combines
 * the connected state from ConnectivityManager with AppRuntime.isFineNetwork.
 */
package com.dalveren.android.network.impl

import action2.AppRuntime
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.databinding.ObservableInt
import app.compat.AopHelper
import app.AppContextHolder
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.android.spear.SpearImpl
import app.log.LoggerFacade

@SpearImpl
class NetworkStatusImpl : INetworkStatusService {

    /**
     * ObservableInt.set notifies observers only when the value actually changes, so repeated
     * refreshes that give the same code fire no callbacks.
     */
    override val networkStatus: ObservableInt = ObservableInt()
    /**
     * Both listeners are declared above the init block, so they already exist when init registers
     * them; if they were moved below it, null would be registered.
     */
    private val mConnectChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The IntentFilter already limits the action, and this check repeats that limit.
            if (ACTION_CONNECT_CHANGE == intent.action) {
                refreshAndNotifyStatus()
            }
        }
    }
    private val mCoreServerStatusListener: AppRuntime.ServerStatusCallback = object : AppRuntime.ServerStatusCallback {
        override fun onConnected() {
            refreshAndNotifyStatus()
        }

        override fun onDisconnected() {
            refreshAndNotifyStatus()
        }
    }

    /**
     * The first status is set before the listeners are registered, so anyone reading networkStatus
     * right after construction sees a computed value.
     */
    init {
        refreshAndNotifyStatus()
        LoggerFacade.debug(TAG) { "NetworkStatus status: ${this.networkStatus.get()}" }
        AopHelper.registerReceiverSafely(
            AppContextHolder.appContext.applicationContext,
            mConnectChangeReceiver,
            IntentFilter(ACTION_CONNECT_CHANGE)
        )
        AppRuntime.registerServerStatusListener(mCoreServerStatusListener)
    }

    private fun refreshAndNotifyStatus() {
        LoggerFacade.debug(TAG, RefreshLog)
        // isFineNetwork is read even when the device is offline, but it is then ignored.
        networkStatus.set(calNetworkStatus(AppRuntime.isFineNetwork()))
    }

    /**
     * 根据网络状态计算状态
     * @param isFineNetwork 是否快速网络
     * @return 非连接状态返回NETWORK_STATUS_NONE;
     *         连接状态下isFineNetwork返回true则为NETWORK_STATUS_FINE, false则为NETWORK_STATUS_WEAK
     */
    private fun calNetworkStatus(isFineNetwork: Boolean): Int {
        // Being offline is checked first and wins, so connected plus not fine gives 1, connected
        // plus fine gives 0, and offline gives 2 whatever the speed.
        val status = when {
            !isNetworkConnected() -> {
                LoggerFacade.debug(TAG, CalNoneLog)
                2
            }
            !isFineNetwork -> {
                LoggerFacade.debug(TAG, CalWeakLog)
                1
            }
            else -> {
                LoggerFacade.debug(TAG, CalFineLog)
                0
            }
        }

        return status
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            AppContextHolder.appContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo, meaning no default network, counts as not connected.
        return connectivityManager.activeNetworkInfo?.isConnected ?: false
    }

    companion object {
        private const val TAG = "NetworkStatusImpl"
        private const val ACTION_CONNECT_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
    }
}
