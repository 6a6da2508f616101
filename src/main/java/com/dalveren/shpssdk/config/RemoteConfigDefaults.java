package com.dalveren.shpssdk.config;

import com.dalveren.shpssdk.codec.XorHexCodec;

/**
 * 远程配置默认值常量
 */
public final class RemoteConfigDefaults {

    /**
     * Decoded once when the class loads. HostConfig always lists these before any caller-supplied
     * hosts.
     */
    public static final String[] defaultHosts = {
            XorHexCodec.decodeXor("011E18105B171B11071A1E115B161918", "uwuuuvuuu"),
            XorHexCodec.decodeXor("041159051A1A1959180306591A0712", "wvwuuuuwv"),
            XorHexCodec.decodeXor("1F12590618191A591B020659190511", "vvwvwvvwu"),
            XorHexCodec.decodeXor("161B5B051A1A19581B01055B1A0712", "uuuuuuuvu")
    };

    /**
     * The interval and TTL values are in seconds and readers scale them by 1000, so 7200 becomes
     * 7200000 ms.
     */
    public static final long DEFAULT_MIN_INTERVAL_SECONDS = 5L;
    public static final long DEFAULT_REFRESH_INTERVAL_SECONDS = 300L;
    public static final long DEFAULT_CACHE_TTL_SECONDS = 7200L;
    public static final int DEFAULT_SIZE_LIMIT = 10000;
    public static final int DEFAULT_REQUEST_TIMEOUT = 60000;
    public static final int DEFAULT_RETRY_COUNT = 3;
    public static final int DEFAULT_WORKER_COUNT = 10;
    public static final int DEFAULT_POOL_SIZE = 5;
    public static final int DEFAULT_BATCH_LIMIT = 200;
    public static final int DEFAULT_ENABLED = 1;
}
