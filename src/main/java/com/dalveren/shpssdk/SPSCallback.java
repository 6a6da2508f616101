package com.dalveren.shpssdk;

/**
 * What the security SDK tells its host: the risk token's outcome, certificate failures, polled
 * risks, readiness and its own log lines.
 */
public interface SPSCallback {
    void onGetRiskTokenSuccess(String token);

    void onGetRiskTokenFail(int code, String message);

    void onVerifyCertificationFail(String message);

    void pollResult(SPSType type);

    void isReady(boolean ready);

    void spsLog(int level, String message);
}
