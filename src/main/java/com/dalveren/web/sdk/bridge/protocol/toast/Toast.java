/*
 * Gson model of a toast: duration, message, icon type and icon URI, each serialized under its own
 * field name. Message and icon type use chainable with-methods that return this. Duration and icon
 * URI use void setters, so they cannot be chained.
 */
package com.dalveren.web.sdk.bridge.protocol.toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Toast {
    /**
     * duration is a primitive int, so it reads 0 until it is set and never reads as null, unlike
     * the three String fields.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMessage() {
        return message;
    }

    public Toast withMessage(String message) {
        this.message = message;
        return this;
    }

    public String getIconType() {
        return iconType;
    }

    public Toast withIconType(String iconType) {
        this.iconType = iconType;
        return this;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("iconType")
    private String iconType;

    @Expose
    @SerializedName("iconUri")
    private String iconUri;
}
