package com.dalveren.foody.network.captcha;

import com.google.gson.annotations.SerializedName;

/** The captcha part of a 418 verify-traffic body. */
public class CaptchaResponse {

    @SerializedName("business")
    private String business;

    public String getBusiness() {
        return business;
    }
}
