package com.dalveren.react.sdk.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * What a React page is opened with: the JS module (page) to run, its bundle, and its props as JSON.
 */
public class ReactActivityData {
    @SerializedName("moduleName")
    private String moduleName;
    @SerializedName("bundleName")
    private String bundleName;
    @SerializedName("propsString")
    private String propsString;
    @SerializedName("enterType")
    private Integer enterType;

    public String getModuleName() {
        return moduleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getPropsString() {
        return propsString;
    }

    public Integer getEnterType() {
        return enterType;
    }

    /** The data as the route hands it to the page's screen (the members left null are left out). */
    public JsonObject toJsonObject() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

    public static class Builder {
        private final ReactActivityData data = new ReactActivityData();

        public Builder moduleName(String moduleName) {
            data.moduleName = moduleName;
            return this;
        }

        public Builder bundleName(String bundleName) {
            data.bundleName = bundleName;
            return this;
        }

        public Builder propsString(String propsString) {
            data.propsString = propsString;
            return this;
        }

        public Builder enterType(Integer enterType) {
            data.enterType = enterType;
            return this;
        }

        public ReactActivityData build() {
            return data;
        }
    }
}
