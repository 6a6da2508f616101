package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * What JS gets back from a popup: the button action and an optional value.
 */
public class PopupResponse {
    @SerializedName("action")
    private final int action;
    @SerializedName("value")
    private final String value;

    private PopupResponse(Builder builder) {
        this.action = builder.action;
        this.value = builder.value;
    }

    public int getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    public static class Builder {
        @SerializedName("action")
        private int action;
        @SerializedName("value")
        private String value;

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public PopupResponse build() {
            return new PopupResponse(this);
        }
    }
}
