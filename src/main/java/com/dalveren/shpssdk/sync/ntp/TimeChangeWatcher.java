/*
 * Starts NTP syncing from remote settings once per process and restarts it on time broadcasts. The
 * first getInstance call builds the single instance. Its constructor copies RemoteConfigManager's
 * enabled flag and host settings into NtpManager, which starts a sync, and then registers a
 * receiver on the context from RiskTokenManager2. The receiver calls NtpManager.onTimeChanged for
 * either of two matching actions. The static getters only pass through NtpManager's corrected
 * time.
 */
package com.dalveren.shpssdk.sync.ntp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.config.HostConfig;
import com.dalveren.shpssdk.config.RemoteConfigManager;

import app.compat.AopHelper;

/**
 * 系统广播监听器
 * <p>
 * 该类根据远程配置初始化NTP时间同步，并注册广播接收器，收到指定广播时重新触发NTP时间同步。
 */
public final class TimeChangeWatcher {

    private static volatile TimeChangeWatcher instance;

    /**
     * Stays null when no context is available or when setup throws before registration.
     */
    private BroadcastReceiver receiver = null;

    /**
     * 私有构造函数，初始化同步和注册监听器
     */
    private TimeChangeWatcher() {
        syncAndRegister();
    }

    /**
     * 获取TimeChangeWatcher单例实例
     *
     * @return TimeChangeWatcher实例
     */
    public static TimeChangeWatcher getInstance() {
        if (instance == null) {
            synchronized (TimeChangeWatcher.class) {
                if (instance == null) {
                    instance = new TimeChangeWatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 获取校正后的当前时间戳（毫秒）
     * <p>
     * 未完成同步或同步被关闭时返回系统时间。
     *
     * @return 返回校正后的当前时间戳（毫秒）
     */
    public static long getCorrectedTimeMillis() {
        return NtpManager.getCorrectedTimeMillis();
    }

    private void syncAndRegister() {
        try {
            RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance();
            // Set before setConfig, because setConfig starts a sync at once and scheduleSync
            // checks this flag.
            NtpManager.setEnabled(remoteConfig.isEnabled());
            HostConfig.Builder config = new HostConfig.Builder();
            config.setHosts(remoteConfig.getHosts());
            config.setTimeout(remoteConfig.getRequestTimeout());
            config.setRetryCount(remoteConfig.getRetryCount());
            // The pause between retry rounds is taken from getSizeLimit().
            config.setIdleTimeout(remoteConfig.getSizeLimit());
            NtpManager.getInstance().setConfig(config.build());
            RiskTokenManager2 riskID = RiskTokenManager2.getInstance();
            Context context = riskID.getContext();
            // With no context the sync has already started, but no receiver is registered, so
            // later time changes trigger no new sync.
            if (context == null) {
                return;
            }
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts without an action are ignored; any other action that matches
                    // neither string also does nothing.
                    if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                        return;
                    }
                    String action = intent.getAction();
                    if (action.equals(XorHexCodec.decodeXor("171B1107181E11581C1801101B03591415011F1A1B5B233E38332A253021", "vuuuwwuvu"))
                            || action.equals(XorHexCodec.decodeXor("14181204181C12591F1B021318035B1714021C191858233C3B322C3A383329343D3739313032", "uvvvwuvwv"))) {
                        NtpManager.getInstance().onTimeChanged();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(XorHexCodec.decodeXor("17191307191E115B1C1803121B02591416011F18195B223E38302A253223", "vwwuvwuuu"));
            filter.addAction(XorHexCodec.decodeXor("17181305181E12591F1802121903591714021F191959233E3B322C39383228343F3739313332", "vvwwwwvwv"));
            AopHelper.registerReceiverSafely(context, receiver, filter);
        } catch (Throwable e) {
            // Any failure here is only printed; the instance is still created, possibly without a
            // config or a receiver.
            e.printStackTrace();
        }
    }

    /**
     * 获取校正后的当前时间字符串
     * <p>
     * 未完成同步或同步被关闭时返回空字符串。
     *
     * @return 返回校正后的时间戳字符串
     */
    public static String getCorrectedTimeText() {
        return NtpManager.getCorrectedTimeString();
    }
}
