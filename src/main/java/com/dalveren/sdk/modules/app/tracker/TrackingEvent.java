package com.dalveren.sdk.modules.app.tracker;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One user-action tracking event as the tracker modules log it (type "v3" events are serialized to
 * JSON by UserActionTrackerModule): what happened (info), its format type, source and time.
 */
public final class TrackingEvent {

    @SerializedName("info")
    public final TrackingInfo info;
    @SerializedName("type")
    public final String type;
    @SerializedName("source")
    public final String source;
    @SerializedName("timestamp")
    public final long timestamp;

    private TrackingEvent(Builder builder) {
        this.info = builder.info;
        this.type = builder.type;
        this.source = builder.source;
        this.timestamp = builder.timestamp;
    }

    /** Where on which page the user did what, with the event's data. */
    public static final class TrackingInfo {
        @SerializedName("operation")
        public final String operation;
        @SerializedName("page_section")
        public final String pageSection;
        @SerializedName("page_type")
        public final String pageType;
        @SerializedName("target_type")
        public final String targetType;
        @SerializedName("data")
        public final JsonObject data;

        private TrackingInfo(Builder builder) {
            this.operation = builder.operation;
            this.pageSection = builder.pageSection;
            this.pageType = builder.pageType;
            this.targetType = builder.targetType;
            this.data = builder.data;
        }

        public static final class Builder {
            private String operation;
            private String pageSection;
            private String pageType;
            private String targetType;
            private JsonObject data;

            public Builder operation(String operation) {
                this.operation = operation;
                return this;
            }

            public Builder pageSection(String pageSection) {
                this.pageSection = pageSection;
                return this;
            }

            public Builder pageType(String pageType) {
                this.pageType = pageType;
                return this;
            }

            public Builder targetType(String targetType) {
                this.targetType = targetType;
                return this;
            }

            public Builder data(JsonObject data) {
                this.data = data;
                return this;
            }

            public TrackingInfo build() {
                return new TrackingInfo(this);
            }
        }
    }

    public static final class Builder {
        private TrackingInfo info;
        private String type;
        private String source;
        private long timestamp;

        public Builder info(TrackingInfo info) {
            this.info = info;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public TrackingEvent build() {
            return new TrackingEvent(this);
        }
    }
}
