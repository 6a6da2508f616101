package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * The date a picker returns to JS (epoch milliseconds), or that it was cancelled.
 */
public class DatePickerResult {
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("isCancelled")
    private boolean isCancelled;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }
}
