package com.dalveren.szconfigurationcenter.network.model;

import java.util.HashMap;
import java.util.Map;

/** The MMC player's HTTP and native-HTTP shares, by version. */
public class MMCPlayerNetProtocolTypeModel {
    public final Map<String, PercentageVersionModel> versionModels = new HashMap<>();

    public void addVersionModel(String version, PercentageVersionModel model) {
        versionModels.put(version, model);
    }

    public int getModelCount() {
        return versionModels.size();
    }

    public static class PercentageVersionModel {
        public int http;
        public int httpNative;
        public String version;

        public void setHttp(int http) {
            this.http = http;
        }

        public void setHttpNative(int httpNative) {
            this.httpNative = httpNative;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
