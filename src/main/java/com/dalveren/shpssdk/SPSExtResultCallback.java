package com.dalveren.shpssdk;

import java.util.List;

/** Answer of a detailed risk query: the risks found with their data, or null when the query could not be queued. */
public interface SPSExtResultCallback {
    void result(List<SPSExtType> types);
}
