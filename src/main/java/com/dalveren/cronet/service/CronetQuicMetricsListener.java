package com.dalveren.cronet.service;

/** Gets the QUIC connection metrics, as JSON text. */
public interface CronetQuicMetricsListener {
    void handleQuicMetrics(String metrics);
}
