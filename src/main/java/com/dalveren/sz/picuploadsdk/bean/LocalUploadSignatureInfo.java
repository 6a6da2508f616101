/*
 * Holds a set of upload signatures for later reuse: image ids, service signatures and a validity
 * window of startTime plus expireTime, all fixed at construction. checkIsAvailable tests that
 * window against the clock, and compareTo orders instances by the moment they lapse, so the one
 * expiring first sorts first.
 */
package com.dalveren.sz.picuploadsdk.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LocalUploadSignatureInfo implements Serializable, Comparable<LocalUploadSignatureInfo> {
    /**
     * img_ids
     */
    @SerializedName("imgIds")
    @NonNull
    private final List<String> imgIds;
    /**
     * services
     */
    @SerializedName("services")
    @NonNull
    private final List<SignatureBean> services;
    /**
     * tokenStartTime time of service start validity
     */
    private final long startTime;
    /**
     * expire time of service out of validity
     */
    private final long expireTime;

    /**
     * Both lists are stored by reference, so later changes to them show through this object.
     */
    public LocalUploadSignatureInfo(@NonNull List<String> imgIds, @NonNull List<SignatureBean> services,
                                    long tokenStartTime, long expire) {
        this.imgIds = imgIds;
        this.services = services;
        this.startTime = tokenStartTime;
        this.expireTime = expire;
    }

    /**
     * True only when now lies within startTime to startTime + expireTime - advanceTime and both
     * lists are non-empty, so advanceTime drops a signature before it lapses; for example,
     * startTime 1000, expireTime 600000 and advanceTime 60000 accept times 1000 to 541000 ms.
     */
    public boolean checkIsAvailable(int advanceTime) {
        return startTime <= System.currentTimeMillis()
                && System.currentTimeMillis() <= (startTime + expireTime - advanceTime)
                && imgIds.size() > 0 && services.size() > 0;
    }

    @Override
    public int compareTo(LocalUploadSignatureInfo o) {
        //用来对每个签名将要过期的时间进行排序
        return Long.compare(this.startTime + this.expireTime, o.startTime + o.expireTime);
    }

    public long getExpireTime() {
        return expireTime;
    }

    @NonNull
    public List<String> getImgIds() {
        return imgIds;
    }

    @NonNull
    public List<SignatureBean> getServices() {
        return services;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return "LocalUploadSignatureInfo{" +
                "imgIds=" + imgIds +
                ", services=" + services +
                ", startTime=" + startTime +
                ", expireTime=" + expireTime +
                '}';
    }
}
