/*
 * Wraps a one-time-password string in a response type derived from BaseResponse2.
 */
package com.dalveren.web.sdk.bridge.protocol.otp;

import bridge.BaseResponse2;

public class OtpResponse extends BaseResponse2 {
    private String otp;

    public OtpResponse(String otp) {
        this.otp = otp;
    }
}
