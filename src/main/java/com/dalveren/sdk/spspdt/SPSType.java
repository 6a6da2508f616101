package com.dalveren.sdk.spspdt;

/**
 * The risks SPSSDK reports, by the same names as the security SDK's own SPSType, which SPSSDK maps
 * by name.
 */
public enum SPSType {
    ROOT,
    EMULATOR,
    HOOK,
    DEBUG,
    INSTALL_RISK_APP
}
