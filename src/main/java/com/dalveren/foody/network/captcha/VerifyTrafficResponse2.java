package com.dalveren.foody.network.captcha;

import com.google.gson.annotations.SerializedName;

/** A V2 verify-traffic body (code 90309999 under "3"). */
public class VerifyTrafficResponse2 {

    @SerializedName("3")
    private int code;

    @SerializedName("tracking_id")
    private String trackingId;

    @SerializedName("captcha")
    private CaptchaResponse2 captcha;

    @SerializedName("challenge_type")
    private Integer challengeType;

    @SerializedName("action_type")
    private Integer actionType;

    @SerializedName("is_customized")
    private Boolean customized;

    @SerializedName("is_login")
    private Boolean loggedIn;

    public int getCode() {
        return code;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public CaptchaResponse2 getCaptcha() {
        return captcha;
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
