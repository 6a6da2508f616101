/*
 * Public cache tuning values parsed from the JSON keys cache_threshold and cleanup_factor. Each
 * keeps its constant default when the key is absent, because Gson uses the no-arg constructor. The
 * two floats are parcelled in a fixed order: threshold, then factor.
 */
package com.dalveren.sz.sysalia.mediautils.cache.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@Keep
public class SSZMediaCachePublicConfig implements Parcelable, Serializable {

    /**
     * Applied by the field initializer. It therefore holds for the no-arg constructor and for JSON
     * without cache_threshold, but not for the Parcel constructor, which overwrites both fields.
     */
    public static final float DEFAULT_CACHE_CLEANUP_THRESHOLD = 80;
    public static final float DEFAULT_CLEANUP_FACTOR = 0.5f;

    public static final Creator<SSZMediaCachePublicConfig> CREATOR = new Creator<SSZMediaCachePublicConfig>() {
        @Override
        public SSZMediaCachePublicConfig createFromParcel(Parcel in) {
            return new SSZMediaCachePublicConfig(in);
        }

        @Override
        public SSZMediaCachePublicConfig[] newArray(int size) {
            return new SSZMediaCachePublicConfig[size];
        }
    };

    /**
     * 缓存清理阈值
     */
    @SerializedName("cache_threshold")
    private float cacheCleanupThreshold = DEFAULT_CACHE_CLEANUP_THRESHOLD;

    /**
     * 清理系数
     */
    @SerializedName("cleanup_factor")
    private float cleanupFactor = DEFAULT_CLEANUP_FACTOR;

    public SSZMediaCachePublicConfig() {
    }

    public SSZMediaCachePublicConfig(Parcel in) {
        // Must mirror writeToParcel: threshold first, then factor. Both are primitive floats, so
        // no null case arises here.
        cacheCleanupThreshold = in.readFloat();
        cleanupFactor = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(cacheCleanupThreshold);
        dest.writeFloat(cleanupFactor);
    }

    public float getCacheCleanupThreshold() {
        return cacheCleanupThreshold;
    }

    public float getCleanupFactor() {
        return cleanupFactor;
    }

    public void setCacheCleanupThreshold(float cacheCleanupThreshold) {
        this.cacheCleanupThreshold = cacheCleanupThreshold;
    }

    public void setCleanupFactor(float cleanupFactor) {
        this.cleanupFactor = cleanupFactor;
    }
}
