/*
 * Mirrors a JSON upload configuration for Gson. The top level holds ab_test and data; data holds a
 * string map under protocol and an object under VOD; VOD maps string keys to ServiceConfig entries
 * of protocol and upload_domain. Fields without @SerializedName bind by their Java names, so data,
 * protocol and upload_domain must match the JSON keys exactly. @Keep keeps these names through
 * code shrinking, which reflective binding depends on. Every nested class is Serializable, so the
 * whole tree can be serialized as one object.
 */
package com.dalveren.sz.picuploadsdk.strategy.model;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UploadConfigModel implements Serializable {
    @SerializedName("ab_test")
    public String abTest;

    public Data data;

    @Keep
    public static class VODConfig implements Serializable {

        @SerializedName("services")
        public HashMap<String, ServiceConfig> services;

        @Override
        public String toString() {
            return "VODConfig{" +
                    "services=" + services +
                    '}';
        }
    }

    @Keep
    public static class ServiceConfig implements Serializable {
        public String protocol;
        public String upload_domain;

        @Override
        public String toString() {
            return "ServiceConfig{" +
                    "protocol='" + protocol + '\'' +
                    ", upload_domain='" + upload_domain + '\'' +
                    '}';
        }
    }

    @Keep
    public static class Data implements Serializable {
        @SerializedName("protocol")
        public HashMap<String, String> protocol;

        @SerializedName("VOD")
        public VODConfig vodUpload;

        @Override
        public String toString() {
            return "Data{" +
                    "protocol=" + protocol +
                    ", vodUpload=" + vodUpload +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "UploadConfigModel{" +
                "data=" + data +
                ", abTest='" + abTest + '\'' +
                '}';
    }
}
