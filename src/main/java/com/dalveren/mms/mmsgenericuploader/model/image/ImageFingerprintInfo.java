/*
 * Describes one fingerprint entry from the server: an md5 with a file size and, when the server
 * reports a hit, the image id to reuse. Both validation and the hit status are derived from the
 * raw integer hit_status field.
 */
package com.dalveren.mms.mmsgenericuploader.model.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;

@Keep
public class ImageFingerprintInfo implements Serializable {

    @SerializedName("md5")
    private String md5;

    @SerializedName("fsize")
    private long fileSize;

    @SerializedName("img_id")
    private String imgId;

    @SerializedName("hit_status")
    private int hitStatus;

    /**
     * 检查是否有效
     * @return true 有效 false 无效
     */
    public boolean checkFingerprintValidity() {
        // An entry is valid only when it has an md5. Any hit status other than NO_HIT also needs
        // an image id, while a miss may leave the id empty.
        if (TextUtils.isEmpty(md5)) {
            return false;
        } else if (getHitStatus() != UploadDef.FingerprintHitStatus.NO_HIT && TextUtils.isEmpty(imgId)) {
            return false;
        }
        return true;
    }

    public UploadDef.FingerprintHitStatus getHitStatus() {
        // Only 1 and 2 map to hit states. 0 and any other value, including an absent field that
        // leaves the int at 0, fall back to NO_HIT.
        switch (hitStatus) {
            case 1:
                return UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT;
            case 2:
                return UploadDef.FingerprintHitStatus.BLACK_FINGERPRINT_HIT;
            default:
                return UploadDef.FingerprintHitStatus.NO_HIT;
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getImgId() {
        return imgId;
    }

    public String getMd5() {
        return md5;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageFingerprintInfo{" +
                "md5='" + md5 + '\'' +
                ", totalFileSize=" + fileSize +
                ", imgId='" + imgId + '\'' +
                ", hitStatus=" + hitStatus +
                '}';
    }
}
