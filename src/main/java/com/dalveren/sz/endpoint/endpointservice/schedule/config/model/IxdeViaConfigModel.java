package com.dalveren.sz.endpoint.endpointservice.schedule.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The media (image) endpoint config ("mms_image"): for each file type its endpoint, that is the
 * domains to load from and the suffixes added to the file name.
 */
public class IxdeViaConfigModel {

    @SerializedName("data")
    public Data data;

    public static class Data {
        /** Endpoints by file type (100 is the default type). */
        @SerializedName("configs")
        public Map<Integer, Config> configs;
    }

    public static class Config {
        @SerializedName("endpoint")
        public Endpoint endpoint;
    }

    public static class Endpoint {
        @SerializedName("default_suffix")
        public String default_suffix;

        @SerializedName("extend_suffix")
        public String extend_suffix;

        @SerializedName("disable")
        public boolean disable;

        @SerializedName("domains")
        public String[] domains;

        public Endpoint() {
        }

        public Endpoint(String defaultSuffix, String extendSuffix, boolean disable, String[] domains) {
            this.default_suffix = defaultSuffix;
            this.extend_suffix = extendSuffix;
            this.disable = disable;
            this.domains = domains;
        }
    }

    @Override
    public String toString() {
        return "IxdeViaConfigModel(configs=" + (data == null ? null : data.configs) + ")";
    }
}
