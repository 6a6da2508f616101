/*
 * Carries one image fingerprint entry that Gson reads from JSON through the @SerializedName keys;
 * no constructor or setter assigns the fields, so they are read only through getters.
 * UploadSignatureInfo keeps an entry when hitStatus is nonzero and both md5 and imgId are
 * non-empty, indexing it by md5, and does not consult the hit flag.
 */
package com.dalveren.sz.picuploadsdk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 图片上传服务 获取指纹的信息
 */
@Keep
public class FingerPrintInfo implements Serializable {
    /**
     * 图片MD5
     */
    @SerializedName("md5")
    private String md5;
    /**
     * 图片大小
     */
    @SerializedName("fsize")
    private long fsize;
    /**
     * 图片id
     */
    @SerializedName("img_id")
    private String imgId;
    /**
     * 是否命中
     */
    @SerializedName("hit")
    private boolean hit;
    /**
     * 命中状态
     */
    @SerializedName("hit_status")
    private int hitStatus;

    @Override
    public String toString() {
        return "FingerPrintInfo{" +
                "md5='" + md5 + '\'' +
                ", fsize=" + fsize +
                ", imgId='" + imgId + '\'' +
                ", hit=" + hit +
                ", hitStatus" + hitStatus +
                '}';
    }

    public String getMd5() {
        return md5;
    }

    public long getFsize() {
        return fsize;
    }

    public String getImgId() {
        return imgId;
    }

    public boolean isHit() {
        return hit;
    }

    public int getHitStatus() {
        return hitStatus;
    }
}
