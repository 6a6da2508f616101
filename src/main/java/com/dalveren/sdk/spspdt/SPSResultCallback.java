package com.dalveren.sdk.spspdt;

import java.util.List;

/** Answer of SPSSDK's asynchronous risk query. */
public interface SPSResultCallback {
    void result(List<SPSType> types);
}
