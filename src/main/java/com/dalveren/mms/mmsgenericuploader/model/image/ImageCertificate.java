/*
 * Holds an image upload credential parsed by Gson from the annotated JSON names and validates it
 * in place before use. checkCertificateIsValid runs the checks in a fixed order: expire must be
 * positive, service certificates are decrypted and filtered, empty additional ids are dropped, the
 * surviving services are numbered, and finally fingerprints and image ids are checked against the
 * number of images to upload. The checks change the lists themselves, so the getters show cleaned
 * data only after that call. getExpiredTime adds expire to whatever was passed to
 * setTokenStartTime, or to 0 if it was never called.
 */
package com.dalveren.mms.mmsgenericuploader.model.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import app.upload6.MimeTyped;

@Keep
public class ImageCertificate implements Serializable, MimeTyped {

    /**
     * 一组img id
     */
    @SerializedName("img_ids")
    private List<String> imgIds;

    /**
     * img id有效时间
     */
    @SerializedName("expire")
    private long expire;

    /**
     * 云服务器信息
     */
    @SerializedName("services")
    private List<ImageServiceCertificate> serviceCertificates;

    /**
     * fingerprint信息
     */
    @SerializedName("fingerprint_infos")
    private List<ImageFingerprintInfo> fingerprintInfos;

    /**
     * 追加的imgId
     */
    @SerializedName("additional_img_ids")
    private List<String> additionalImgIds;

    /**
     * token起始时间点，与expire相加得到过期时间
     */
    private long tokenStartTime;

    /**
     * Returns false at once when expire is zero or negative or when no service certificate
     * survives decryption. Otherwise the result depends only on whether enough image ids remain
     * once normal fingerprint hits are subtracted from imgCount.
     */
    public boolean checkCertificateIsValid(String certificateDecryptKey, int imgCount) {
        if (expire <= 0) {
            return false;
        }
        if (!checkServiceCertificateValidity(certificateDecryptKey)) {
            return false;
        }

        // Runs only after the services passed, so a rejected certificate leaves the additional ids
        // uncleaned.
        checkAdditionalImgIdValidity();
        // Indexing follows the removal of invalid services, so originalIndex is a position in the
        // filtered list, not in the parsed JSON. The earlier service check has already required a
        // non-null, non-empty list here.
        setIndexForServiceCertificate();
        return checkFingerprintValidity(imgCount);
    }

    public List<String> getAdditionalImgIds() {
        return additionalImgIds;
    }

    public long getExpiredTime() {
        return tokenStartTime + expire;
    }

    public List<ImageFingerprintInfo> getFingerprintInfos() {
        return fingerprintInfos;
    }

    public List<String> getImgIds() {
        return imgIds;
    }

    @Override
    public UploadDef.MimeType getMimeType() {
        return UploadDef.MimeType.IMAGE;
    }

    public List<ImageServiceCertificate> getServiceCertificates() {
        return serviceCertificates;
    }

    public void setTokenStartTime(long tokenStartTime) {
        this.tokenStartTime = tokenStartTime;
    }

    /**
     * Removes null or empty ids. A list emptied this way becomes null, so callers see either null
     * or at least one id.
     */
    private void checkAdditionalImgIdValidity() {
        if (additionalImgIds != null) {
            for (Iterator<String> it = additionalImgIds.iterator(); it.hasNext(); ) {
                if (TextUtils.isEmpty(it.next())) {
                    it.remove();
                }
            }
            if (additionalImgIds.size() <= 0) {
                additionalImgIds = null;
            }
        }
    }

    /**
     * Each valid fingerprint with a normal hit already has an image id, so it lowers the number of
     * fresh ids needed. For example, 5 images with 2 normal hits need only 3 ids, while black hits
     * and misses need no fewer. If any entry is null or invalid, all fingerprints are discarded
     * and the full count is required again, even if earlier entries had already lowered it.
     */
    private boolean checkFingerprintValidity(int imgCount) {
        int remainCount = imgCount;
        //检查fingerprint的合法性，遇到不合法的项则丢弃全部fingerprint信息
        if (fingerprintInfos != null && fingerprintInfos.size() > 0) {
            for (ImageFingerprintInfo item : fingerprintInfos) {
                if (item == null || !item.checkFingerprintValidity()) {
                    fingerprintInfos = null;
                    remainCount = imgCount;
                    break;
                } else {
                    UploadDef.FingerprintHitStatus status = item.getHitStatus();
                    if (status == UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                        remainCount--;
                    }
                }
            }
        }
        return checkImgIdValidity(remainCount);
    }

    /**
     * Strips null or empty ids in place, then requires at least imgCount ids. A null list fails
     * even when imgCount is zero.
     */
    private boolean checkImgIdValidity(int imgCount) {
        if (imgIds == null) {
            return false;
        }
        //移除一些不合法的id
        for (Iterator<String> it = imgIds.iterator(); it.hasNext(); ) {
            if (TextUtils.isEmpty(it.next())) {
                it.remove();
            }
        }
        return imgIds.size() >= imgCount;
    }

    /**
     * Each certificate decrypts its own secrets while being checked. Entries that fail are
     * removed, and the rest are left holding decrypted values.
     */
    private boolean checkServiceCertificateValidity(String certificateDecryptKey) {
        if (serviceCertificates == null || serviceCertificates.size() == 0) {
            return false;
        }
        for (Iterator<ImageServiceCertificate> it = serviceCertificates.iterator(); it.hasNext(); ) {
            if (!it.next().checkCertificateValidity(certificateDecryptKey)) {
                it.remove();
            }
        }
        return serviceCertificates.size() > 0;
    }

    private void setIndexForServiceCertificate() {
        for (int i = 0; i < serviceCertificates.size(); i++) {
            serviceCertificates.get(i).setOriginalIndex(i);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageCertificate{" +
                "imgIds=" + imgIds +
                ", expire=" + expire +
                ", \nserviceCertificates=" + serviceCertificates +
                ", \nfingerprintInfos=" + fingerprintInfos +
                ", \nadditionalImgIds=" + additionalImgIds +
                ", tokenStartTime=" + tokenStartTime +
                '}';
    }
}
