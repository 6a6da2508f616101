package com.dalveren.shpssdk.config;

import android.text.TextUtils;

import com.dalveren.shpssdk.device.DeviceInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 主机配置
 */
public class HostConfig {

    public List<String> hosts;
    public int timeout;
    public int retryCount;
    public int idleTimeout;

    /**
     * Default hosts always come first. Builder hosts are appended in their given order, skipping
     * empty entries and any host already present, so no host ever appears twice.
     */
    public HostConfig(Builder builder) {
        hosts = new LinkedList<>();
        hosts.addAll(DeviceInfo.toList(RemoteConfigDefaults.defaultHosts));
        if (Builder.getHosts(builder) != null
                && Builder.getHosts(builder).length > 0) {
            for (String host : Builder.getHosts(builder)) {
                if (!TextUtils.isEmpty(host) && !hosts.contains(host)) {
                    hosts.add(host);
                }
            }
        }
        // The setters already range-checked these values. A rejected value left the builder
        // default in place.
        timeout = Builder.getTimeout(builder);
        retryCount = Builder.getRetryCount(builder);
        idleTimeout = Builder.getIdleTimeout(builder);
    }

    public static class Builder {
        private String[] hosts;
        private int timeout = 10000;
        private int retryCount = 3;
        private int idleTimeout = 60000;

        public static String[] getHosts(Builder builder) {
            return builder.hosts;
        }

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static int getTimeout(Builder builder) {
            return builder.timeout;
        }

        public static int getIdleTimeout(Builder builder) {
            return builder.idleTimeout;
        }

        /**
         * 空闲保活时长
         */
        public Builder setIdleTimeout(int idleTimeout) {
            // An out-of-range value is ignored and the previous value kept (default 60000). Unlike
            // timeout, 0 is accepted here.
            if (idleTimeout >= 0 && idleTimeout < 3600000) {
                this.idleTimeout = idleTimeout;
            }
            return this;
        }

        public Builder setHosts(String[] hosts) {
            // The array is kept by reference until build(). A null or empty array leaves only the
            // default hosts.
            this.hosts = hosts;
            return this;
        }

        /**
         * 请求超时时间
         */
        public Builder setTimeout(int timeout) {
            // Accepts 1 to 599999. Anything else keeps the prior value (default 10000).
            if (timeout > 0 && timeout < 600000) {
                this.timeout = timeout;
            }
            return this;
        }

        /**
         * 失败时的最大重试次数
         */
        public Builder setRetryCount(int retryCount) {
            // Accepts 0 to 99. Anything else keeps the prior value (default 3).
            if (retryCount >= 0 && retryCount < 100) {
                this.retryCount = retryCount;
            }
            return this;
        }

        public HostConfig build() {
            return new HostConfig(this);
        }
    }
}
