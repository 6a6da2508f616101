/*
 * Keeps this process's clock offset from an SNTP server. A new host config or a time-change call
 * clears the shared static client and posts one background sync. That sync tries the hosts in
 * order for retryCount + 1 rounds and stores the first SntpClient that succeeds. The static
 * getters add that client's offset to System.currentTimeMillis() when one is stored and syncing is
 * enabled.
 */
package com.dalveren.shpssdk.sync.ntp;

import com.dalveren.shpssdk.device.TaskScheduler;
import com.dalveren.shpssdk.config.HostConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NTP时间同步管理器
 * <p>
 * 负责管理NTP时间同步功能，包括： <ul>
 *   <li>NTP时间服务器配置管理</li>
 *   <li>时间同步请求发送</li>
 *   <li>时间偏移量计算</li>
 *   <li>同步结果处理</li>
 * </ul>
 */
class NtpManager {

    /**
     * Passed to requestTime as the limits for the server's root delay (100 ms), its root
     * dispersion (100 ms) and the round-trip delay (750 ms).
     */
    private static final float MAX_OFFSET_MS = 100F;
    private static final float MAX_DELAY_MS = 100F;
    private static final int MAX_ERROR_MS = 750;
    private static volatile NtpManager instance;
    /**
     * Shared by all instances and read by the static getters without locking; null means no usable
     * result, so callers get uncorrected time.
     */
    private static volatile SntpClient client;
    private static boolean enabled = true;

    /**
     * Static method to set the enabled state.
     *
     * @param isEnabled The state to set.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    private HostConfig config;
    /**
     * syncing is true while a performSync is queued or running; pending records that a sync was
     * requested after the last run started.
     */
    private final AtomicBoolean syncing = new AtomicBoolean(false);
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * 构造函数
     */
    public NtpManager() {}

    /**
     * 设置NTP时间同步配置
     *
     * @param hostConfig 主机配置对象
     */
    public void setConfig(HostConfig hostConfig) {
        this.config = hostConfig;
        scheduleSync();
    }

    /**
     * 在收到时间相关广播时被调用
     */
    public void onTimeChanged() {
        scheduleSync();
    }

    /**
     * 调度时间同步任务
     * <p>
     * 清除上次的同步结果，若同步开启且配置有效且当前没有同步在进行，则在后台执行同步。
     */
    private void scheduleSync() {
        // Cleared first, so the getters stop using an old offset even when no new sync will start.
        client = null;
        if (!enabled || config == null || config.hosts.isEmpty()) {
            return;
        }
        // Only one performSync runs at a time. Calls made while it runs clear the client and
        // make it run once more.
        pending.set(true);
        if (syncing.compareAndSet(false, true)) {
            TaskScheduler.post(this::performSync);
        }
    }

    /**
     * 执行时间同步操作
     * <p>
     * 依次尝试各个主机，任一主机成功即结束；全部失败时等待后重试。
     */
    private void performSync() {
        pending.set(false);
        // For example, retryCount 2 gives 3 rounds, with idleTimeout pauses only between rounds;
        // with two hosts that is at most 6 requests.
        int attempts = config.retryCount + 1;
        attemptLoop:
        for (int a = 0; a < attempts; a++) {
            for (String host : config.hosts) {
                try {
                    SntpClient c = new SntpClient();
                    c.requestTime(host, MAX_OFFSET_MS, MAX_DELAY_MS, MAX_ERROR_MS,
                            config.timeout);

                    // Stored only after requestTime returns without throwing, so a failed request
                    // leaves client null.
                    client = c;
                    break attemptLoop;
                } catch (Throwable ignored) {
                }
            }
            if (a + 1 != attempts) {
                if (config.idleTimeout > 0) {
                    try {
                        Thread.sleep(config.idleTimeout);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // Released before pending is checked, so the repeated scheduleSync can take the flag and
        // post a new run.
        syncing.set(false);
        if (pending.get()) {
            scheduleSync();
        }
    }

    /**
     * 获取校正后的当前时间戳（毫秒）
     *
     * @return 校正后的时间戳（毫秒）
     */
    public static long getCorrectedTimeMillis() {
        SntpClient c = client;
        if (c == null || !enabled) {
            return System.currentTimeMillis();
        }
        return System.currentTimeMillis() + c.getOffset();
    }

    /**
     * 获取校正后的当前时间字符串
     *
     * @return 校正后的时间戳字符串
     */
    public static String getCorrectedTimeString() {
        SntpClient c = client;
        if (c == null || !enabled) {
            return "";
        }

        return "" + (System.currentTimeMillis() + c.getOffset());
    }

    public static NtpManager getInstance() {
        if (instance == null) {
            synchronized (NtpManager.class) {
                if (instance == null) {
                    instance = new NtpManager();
                }
            }
        }
        return instance;
    }
}
