package com.dalveren.foody.network.captcha;

import com.google.gson.annotations.SerializedName;

/** A 418 verify-traffic body (code 90309999 under "error"). */
public class VerifyTrafficResponse {

    @SerializedName("error")
    private int error;

    @SerializedName("tracking_id")
    private String trackingId;

    @SerializedName("captcha")
    private CaptchaResponse captcha;

    @SerializedName("captcha_extra_info")
    private CaptchaExtraInfoResponse captchaExtraInfo;

    @SerializedName("challenge_type")
    private Integer challengeType;

    @SerializedName("action_type")
    private Integer actionType;

    @SerializedName("is_customized")
    private Boolean customized;

    @SerializedName("is_login")
    private Boolean loggedIn;

    public int getError() {
        return error;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public CaptchaResponse getCaptcha() {
        return captcha;
    }

    public CaptchaExtraInfoResponse getCaptchaExtraInfo() {
        return captchaExtraInfo;
    }

    public Integer getChallengeType() {
        return challengeType;
    }

    public Integer getActionType() {
        return actionType;
    }

    public Boolean isCustomized() {
        return customized;
    }

    public Boolean isLoggedIn() {
        return loggedIn;
    }
}
