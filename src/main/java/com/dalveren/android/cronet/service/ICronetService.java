package com.dalveren.android.cronet.service;

import com.dalveren.android.spear.SpearService;
import com.dalveren.cronet.service.CronetEventListener;
import com.dalveren.cronet.service.CronetQuicMetricsListener;

import app.cronet.queue.HttpConfig;

import app.cronet.CronetConfig;
import app.cronet.CronetConfig2;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

@SpearService
public interface ICronetService {

    /**
     * Initialize Cronet HTTP service.
     *
     * @param config Cronet configuration.
     */
    void initCronet(@NotNull CronetConfig2 config);

    /**
     * Returns the current configuration of Cronet
     *
     * @return Cronet Configuration
     */
    CronetConfig getCurrentCronetConfigs();

    /**
     * Check if Cronet is inited
     *
     * @return true if Cronet is initialized else false
     */
    boolean cronetInited();

    /**
     * Intercept the HTTP request with Cronet service.
     *
     * @param httpConfig config to intercept
     * @return intercepted config
     */
    @NotNull
    HttpConfig interceptWithCronet(@NotNull HttpConfig httpConfig);

    /**
     * Register to receive the Cronet events
     *
     * @param cronetEventListener listener for Cronet events
     */
    void registerCronetEventListener(@NotNull CronetEventListener cronetEventListener);

    /**
     * Register to receive the Cronet QUIC metrics
     *
     * @param cronetQuicMetricsListener listener for QUIC metrics
     */
    void registerQuicMetricsListener(@NotNull CronetQuicMetricsListener cronetQuicMetricsListener);

    /**
     * Checks if the HTTP call is taken by Cronet service or not.
     *
     * @param call Network call
     * @return boolean true if call is taken by Cronet
     */
    boolean isTakenByCronet(@NotNull Call call);
}
