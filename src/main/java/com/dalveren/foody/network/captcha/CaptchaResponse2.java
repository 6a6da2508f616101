package com.dalveren.foody.network.captcha;

import com.google.gson.annotations.SerializedName;

/** The captcha part of a V2 verify-traffic body. */
public class CaptchaResponse2 {

    @SerializedName("business")
    private String business;

    @SerializedName("tracking_id")
    private String trackingId;

    public String getBusiness() {
        return business;
    }

    public String getTrackingId() {
        return trackingId;
    }
}
