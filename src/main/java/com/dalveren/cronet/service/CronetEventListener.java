package com.dalveren.cronet.service;

/** Gets each finished Cronet request's metrics, as the JSON text the Cronet layer writes. */
public interface CronetEventListener {
    void onRequestFinished(String jsonMetrics);
}
