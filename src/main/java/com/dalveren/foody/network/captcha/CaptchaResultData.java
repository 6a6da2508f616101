package com.dalveren.foody.network.captcha;

import com.google.gson.annotations.SerializedName;

/** The captcha page's result, handed back through the web bridge: status 3 with a certificate is a pass. */
public class CaptchaResultData {

    @SerializedName("status")
    private int status;

    @SerializedName("af_certificate")
    private String afCertificate;

    @SerializedName("back_to_home_page")
    private String backToHomePage;

    public int getStatus() {
        return status;
    }

    public String getAfCertificate() {
        return afCertificate;
    }

    public String getBackToHomePage() {
        return backToHomePage;
    }
}
