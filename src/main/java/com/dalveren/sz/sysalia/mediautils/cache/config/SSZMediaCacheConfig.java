/*
 * Top-level media cache config that pairs a business section (JSON key business) with a public
 * section (JSON key public), either of which may be absent. getCacheCleanupThreshold and
 * getCleanupFactor read through to the public section and return fixed values when it is null, so
 * callers need not check it. Parcelling writes and reads the business section first, then the
 * public one.
 */
package com.dalveren.sz.sysalia.mediautils.cache.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@Keep
public class SSZMediaCacheConfig implements Parcelable, Serializable {

    @SerializedName("business")
    private SSZMediaCacheBusinessConfig businessConfig;

    @SerializedName("public")
    private SSZMediaCachePublicConfig publicConfig;

    public SSZMediaCacheConfig() {
    }

    public SSZMediaCacheConfig(Parcel in) {
        // Each nested read uses its own class loader, so the nested CREATOR can be found.
        businessConfig = in.readParcelable(SSZMediaCacheBusinessConfig.class.getClassLoader());
        publicConfig = in.readParcelable(SSZMediaCachePublicConfig.class.getClassLoader());
    }

    public static final Creator<SSZMediaCacheConfig> CREATOR = new Creator<SSZMediaCacheConfig>() {
        @Override
        public SSZMediaCacheConfig createFromParcel(Parcel in) {
            return new SSZMediaCacheConfig(in);
        }

        @Override
        public SSZMediaCacheConfig[] newArray(int size) {
            return new SSZMediaCacheConfig[size];
        }
    };

    /**
     * 获取缓存清理阈值
     */
    public float getCacheCleanupThreshold() {
        if (publicConfig != null) {
            return publicConfig.getCacheCleanupThreshold();
        }
        // Used only when publicConfig is null. A public section that is present but lacks
        // cache_threshold yields its field default of 80 instead, so the two cases give different
        // numbers.
        return 1048576F;
    }

    /**
     * 获取清理系数
     */
    public float getCleanupFactor() {
        if (publicConfig != null) {
            return publicConfig.getCleanupFactor();
        }
        // Matches the public section's field default, so a missing section and a missing
        // cleanup_factor both give 0.5.
        return SSZMediaCachePublicConfig.DEFAULT_CLEANUP_FACTOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(businessConfig, flags);
        dest.writeParcelable(publicConfig, flags);
    }

    public SSZMediaCacheBusinessConfig getBusinessConfig() {
        return businessConfig;
    }

    public SSZMediaCachePublicConfig getPublicConfig() {
        return publicConfig;
    }

    public void setBusinessConfig(SSZMediaCacheBusinessConfig businessConfig) {
        this.businessConfig = businessConfig;
    }

    public void setPublicConfig(SSZMediaCachePublicConfig publicConfig) {
        this.publicConfig = publicConfig;
    }
}
