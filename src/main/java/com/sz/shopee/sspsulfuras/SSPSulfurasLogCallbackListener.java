package com.sz.shopee.sspsulfuras;

import androidx.annotation.Keep;

/** Receives the library's log lines. */
@Keep
public interface SSPSulfurasLogCallbackListener {
    void onLog(int logType, String logInfo, Object customData);
}
