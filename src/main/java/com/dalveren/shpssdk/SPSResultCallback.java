package com.dalveren.shpssdk;

import java.util.List;

/** Answer of a risk query: the risks found, or null when the query could not be queued. */
public interface SPSResultCallback {
    void result(List<SPSType> types);
}
