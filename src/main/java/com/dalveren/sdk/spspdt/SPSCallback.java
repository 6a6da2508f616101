package com.dalveren.sdk.spspdt;

/**
 * What SPSSDK forwards from the security SDK: the device fingerprint's outcome, certificate
 * failures, polled risks, readiness and log lines.
 */
public interface SPSCallback {
    void onGetDeviceFingerprintSuccess(String fingerprint);

    void onGetDeviceFingerprintFail(int code, String message);

    void onVerifyCertificationFail(String message);

    void pollResult(SPSType type);

    void isReady(boolean ready);

    void spsLog(int level, String message);
}
