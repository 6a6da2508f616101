package com.dalveren.web.sdk.bridge.protocol.otp;

import bridge.BaseBridgeResponse;

/**
 * Carries only the otp string; no getter or setter is declared.
 */
public class OtpResponse extends BaseBridgeResponse {
    private String otp;

    /**
     * The otp value is set only here.
     */
    public OtpResponse(String otp) {
        this.otp = otp;
    }
}
