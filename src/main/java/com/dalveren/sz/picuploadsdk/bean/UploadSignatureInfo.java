/*
 * Models the server's upload-signature response: image ids, service signatures, an expiry with a
 * start time, and optional fingerprint and additional-id lists that only Gson fills, since the
 * constructor sets them null. decrypt must run before the service tokens and S3 access keys are
 * used, because it swaps them in place for their decrypted form. generateLocalEntity packages the
 * additional ids with the same services and validity window into a LocalUploadSignatureInfo.
 * getHitFingerPrintInfoHashMap builds and caches an md5-keyed map of fingerprint hits.
 */
package com.dalveren.sz.picuploadsdk.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import upload.ImageSources;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import gallery.GalleryPageFragment;

import com.google.gson.annotations.SerializedName;

/**
 * 图片上传到服务器返回的签名bean
 */
@Keep
public class UploadSignatureInfo implements Serializable {
    private static final String TAG = "UploadSignatureInfo";
    /**
     * img_ids
     */
    @SerializedName("img_ids")
    private final String[] mImgIds;

    /**
     * services
     */
    private final List<SignatureBean> services;
    /**
     * expire time
     */
    private final long expire;
    /**
     * tokenStartTime time of service start validity
     */
    private long tokenStartTime;

    /***
     * 指纹信息列表
     */
    @SerializedName("fingerprint_infos")
    @Nullable
    private final List<FingerPrintInfo> fingerPrintInfos;
    /**
     * Filled lazily by getHitFingerPrintInfoHashMap and left null until some entry qualifies.
     */
    private HashMap<String, FingerPrintInfo> hitFingerPrintInfoHashMap;

    /***
     * 附加上传的图片id
     */
    @SerializedName("additional_img_ids")
    @Nullable
    private final String[] additionalImgIds;

    public UploadSignatureInfo(@NonNull String[] imgIds, @NonNull List<SignatureBean> services,
                               long expire, long tokenStartTime) {
        this.mImgIds = imgIds;
        this.services = services;
        this.expire = expire;
        this.tokenStartTime = tokenStartTime;
        this.fingerPrintInfos = null;
        this.additionalImgIds = null;
    }

    /**
     * Returns false if any service token decrypts to null, but keeps looping so every service is
     * processed; a null access-key result is stored without changing the return value. With three
     * services where only the second token fails, all three are updated and the result is false.
     */
    public boolean decrypt(String key) throws Exception {
        boolean ret = true;
        for (int i = 0; i < services.size(); i++) {
            //token解密
            String token = services.get(i).getToken();
            GalleryPageFragment.debug(TAG, "TOKEN: " + (token == null ? "null" : "***"));
            token = ImageSources.decrypt(token, key);
            GalleryPageFragment.debug(TAG, "TOKEN new: " + (token == null ? "null" : "***"));
            //存在一个token解密失败，则返回 false
            if (null == token) {
                ret = false;
            }
            // Written back even when null, so a failed token replaces the encrypted one.
            services.get(i).setToken(token);
            //s3 accessKey 解密
            String accessKey = services.get(i).getAccessKey();
            accessKey = ImageSources.decrypt(accessKey, key);
            GalleryPageFragment.info(TAG, "s3 accessKey: " + (services.get(i).getAccessKey() == null ? "null" : "***")
                    + ", after decrypt: " + (accessKey == null ? "null" : "***"));
            services.get(i).setAccessKey(accessKey);
        }
        return ret;
    }

    @Nullable
    public LocalUploadSignatureInfo generateLocalEntity() {
        //仅在存在附加图片id时生成本地实体
        if (additionalImgIds != null && additionalImgIds.length > 0
                && services != null && services.size() > 0) {
            // Arrays.asList wraps additionalImgIds without copying, and services is the same list,
            // so the local entity shares state with this object, including any tokens already
            // decrypted.
            return new LocalUploadSignatureInfo(Arrays.asList(additionalImgIds), services, tokenStartTime, expire);
        }
        return null;
    }

    @Nullable
    public HashMap<String, FingerPrintInfo> getHitFingerPrintInfoHashMap() {
        // When no entry qualifies, the cache stays null, so each call rescans the list and returns
        // null.
        if (fingerPrintInfos != null && !fingerPrintInfos.isEmpty()) {
            //缓存 命中的指纹图片信息，以 md5 为 key
            if (hitFingerPrintInfoHashMap == null) {
                for (int i = 0; i < fingerPrintInfos.size(); i++) {
                    FingerPrintInfo fingerPrintInfo = fingerPrintInfos.get(i);
                    //过滤hit_status==0的项
                    if (fingerPrintInfo != null && fingerPrintInfo.getHitStatus() != 0
                            && !TextUtils.isEmpty(fingerPrintInfo.getMd5())
                            && !TextUtils.isEmpty(fingerPrintInfo.getImgId())) {
                        if (hitFingerPrintInfoHashMap == null) {
                            hitFingerPrintInfoHashMap = new HashMap<>();
                        }
                        // A later entry whose md5 is already present replaces the earlier one.
                        hitFingerPrintInfoHashMap.put(fingerPrintInfos.get(i).getMd5(),
                                fingerPrintInfos.get(i));
                    }
                }
            }
            return hitFingerPrintInfoHashMap;
        }
        return null;
    }

    @Override
    public String toString() {
        return "UploadSignatureInfo{" +
                "mImgIds=" + Arrays.toString(mImgIds) +
                ", services=" + services +
                ", expire=" + expire +
                ", tokenStartTime=" + tokenStartTime +
                '}';
    }

    public long getExpire() {
        return expire;
    }

    public List<SignatureBean> getServices() {
        return services;
    }

    public long getTokenStartTime() {
        return tokenStartTime;
    }

    public String[] getmImgIds() {
        return mImgIds;
    }

    /**
     * tokenStartTime is the only mutable part of the validity window, because expire is fixed at
     * construction.
     */
    public void setTokenStartTime(long tokenStartTime) {
        this.tokenStartTime = tokenStartTime;
    }


}
