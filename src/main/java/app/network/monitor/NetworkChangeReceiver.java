/*
 * Tracks whether the device is connected and tells a single listener only when that state flips.
 * register subscribes the receiver to connectivity-change broadcasts, and each onReceive compares
 * a fresh NetworkUtils sample with the stored one. unregister must follow a matching register.
 */
package app.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;

import app.compat.AopHelper;

/**
 * 用于广播网络变化的状态
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * This value is sampled at construction, so a broadcast after register calls back only if the
     * state differs from that first sample.
     */
    public boolean connected = NetworkUtils.isConnected();
    public NetworkStateListener listener;

    /**
     * 注册广播
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        AopHelper.registerReceiverSafely(context, this, filter);
    }

    /**
     * 反注册广播
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean lastConnStatus = this.connected;
        connected = NetworkUtils.isConnected();
        // 网络状态发生变化，才进行回调。
        if (connected != lastConnStatus && listener != null) {
            listener.onConnectivityChanged(connected);
        }
    }

    public interface NetworkStateListener {
        /**
         * 网络状态变化了
         * @param connected true，网络已经连接。发生变化时才会被调用。
         */
        void onConnectivityChanged(boolean connected);
    }
}
