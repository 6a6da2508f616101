package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * The result a popped React page hands back to the page below it.
 */
public class PopData {
    @SerializedName("data")
    public String data;
}
