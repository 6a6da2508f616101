package com.dalveren.foody.network.captcha;

import com.google.gson.annotations.SerializedName;

/** Extra captcha data of a 418 verify-traffic body. */
public class CaptchaExtraInfoResponse {

    @SerializedName("tracking_id")
    private String trackingId;

    public String getTrackingId() {
        return trackingId;
    }
}
