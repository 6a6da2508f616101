package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * The popup JS asks the SDK's dialog module to show.
 */
public class PopupData {
    @SerializedName("title")
    public String title;
    @SerializedName("message")
    public String message;
    @SerializedName("okText")
    public String okText;
    @SerializedName("cancelText")
    public String cancelText;
}
