/*
 * Holds the per-business part of the media cache config: a clean cycle read from the JSON key
 * expire_date and a string-to-integer map read from draft_box. Gson fills it through the
 * SerializedName keys, it can be passed between Android components as a Parcelable, and it can be
 * Java-serialized.
 */
package com.dalveren.sz.sysalia.mediautils.cache.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

@Keep
public class SSZMediaCacheBusinessConfig implements Parcelable, Serializable {

    /**
     * Stays 7 when the JSON omits expire_date, because Gson builds the object through the no-arg
     * constructor and keeps the field initializer.
     */
    @SerializedName("expire_date")
    private int jobCleanCycle = 7;

    @SerializedName("draft_box")
    private Map<String, Integer> businessMap;

    public static final Creator<SSZMediaCacheBusinessConfig> CREATOR = new Creator<SSZMediaCacheBusinessConfig>() {
        @Override
        public SSZMediaCacheBusinessConfig createFromParcel(Parcel in) {
            return new SSZMediaCacheBusinessConfig(in);
        }

        @Override
        public SSZMediaCacheBusinessConfig[] newArray(int size) {
            return new SSZMediaCacheBusinessConfig[size];
        }
    };

    public SSZMediaCacheBusinessConfig() {
    }

    public SSZMediaCacheBusinessConfig(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: the int first, then the
        // map. Changing one side without the other shifts every later value.
        jobCleanCycle = in.readInt();
        businessMap = in.readHashMap(Map.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(jobCleanCycle);
        dest.writeMap(businessMap);
    }

    public Map<String, Integer> getBusinessMap() {
        return businessMap;
    }

    public int getJobCleanCycle() {
        return jobCleanCycle;
    }

    public void setBusinessMap(Map<String, Integer> businessMap) {
        this.businessMap = businessMap;
    }

    public void setJobCleanCycle(int jobCleanCycle) {
        this.jobCleanCycle = jobCleanCycle;
    }
}
