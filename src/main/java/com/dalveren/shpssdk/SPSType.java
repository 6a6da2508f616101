package com.dalveren.shpssdk;

/**
 * The risks the security SDK reports about the device it runs on.
 */
public enum SPSType {
    ROOT,
    EMULATOR,
    HOOK,
    DEBUG,
    INSTALL_RISK_APP
}
