/*
 * Carries one cloud storage service's upload settings, as parsed by Gson, and implements
 * ServiceCertificate for the uploader. checkCertificateValidity must run before the getters are
 * used for uploading. It uses TokenCipher to replace the encrypted token with its decrypted value,
 * and for S3 services the access and secret keys as well. originalIndex is not read from the JSON;
 * the owning certificate assigns it after filtering. getKeyFormat always returns an empty string.
 */
package com.dalveren.mms.mmsgenericuploader.model.image;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

import app.upload6.ServiceCertificate;

import uploadutil.TokenCipher;

@Keep
public class ImageServiceCertificate implements Serializable, ServiceCertificate {

    /**
     * 云服务器id
     */
    @SerializedName("service_id")
    private String serviceId;

    /**
     * 服务器播放域名
     */
    @SerializedName("play_domain")
    private String playDomain;

    /**
     * 服务器上传域名
     */
    @SerializedName("upload_domain")
    private String uploadDomain;

    /**
     * 上传token
     */
    @SerializedName("token")
    private String token;

    /**
     * bucket名字
     */
    @SerializedName("bucket")
    private String bucket;

    /**
     * When true, the validity check also requires, and decrypts, accessKey and secretKey.
     */
    @SerializedName("s3")
    private boolean useS3;

    /**
     * s3 相关信息
     */
    @SerializedName("access_key")
    private String accessKey;

    @SerializedName("secret_key")
    private String secretKey;

    @SerializedName("break_notify")
    private boolean breakNotify;

    /**
     * If this map is null or empty during the S3 check, breakNotify is turned off.
     */
    @SerializedName("s3_metadata")
    private HashMap<Object, Object> s3Metadata;

    @SerializedName("protocol")
    private String protocol;

    // 原始顺序，校验之后在列表中的原始位置
    private int originalIndex;

    /**
     * Required fields are checked before any decryption. Each secret is overwritten only after its
     * decrypted value turns out non-empty. A failure part way through leaves earlier fields
     * already decrypted, and the image certificate removes such entries from its list.
     */
    public boolean checkCertificateValidity(String certificateDecryptKey) {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(playDomain)
                || TextUtils.isEmpty(uploadDomain) || TextUtils.isEmpty(token)) {
            return false;
        }
        // The local name shadows the field, so the encrypted value stays in place unless
        // decryption yields a non-empty result.
        String token = TokenCipher.decrypt(this.token, certificateDecryptKey);
        if (TextUtils.isEmpty(token)) {
            return false;
        } else {
            this.token = token;
        }
        if (useS3) {
            if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
                return false;
            }
            String accessKey = TokenCipher.decrypt(this.accessKey, certificateDecryptKey);
            if (TextUtils.isEmpty(accessKey)) {
                return false;
            } else {
                this.accessKey = accessKey;
            }
            String secretKey = TokenCipher.decrypt(this.secretKey, certificateDecryptKey);
            if (TextUtils.isEmpty(secretKey)) {
                return false;
            } else {
                this.secretKey = secretKey;
            }
            //如果s3相关的缺失，那么把breakNotify设置为false
            if (breakNotify && (s3Metadata == null || s3Metadata.size() == 0)) {
                breakNotify = false;
            }
        }
        return true;
    }

    @Override
    public String getAccessKey() {
        return accessKey;
    }

    @Override
    public String getBucket() {
        return bucket;
    }

    @Override
    public String getKeyFormat() {
        return "";
    }

    @Override
    public int getOriginalIndex() {
        return originalIndex;
    }

    @Override
    public String getPlayDomain() {
        return playDomain;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public HashMap<Object, Object> getS3Metadata() {
        return s3Metadata;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getUploadDomain() {
        return uploadDomain;
    }

    @Override
    public boolean isBreakNotify() {
        return breakNotify;
    }

    @Override
    public boolean isUseS3() {
        return useS3;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageServiceCertificate{" +
                "serviceId='" + serviceId + '\'' +
                ", playDomain='" + playDomain + '\'' +
                ", \nuploadDomain='" + uploadDomain + '\'' +
                ", \ntoken='" + token + '\'' +
                ", bucket='" + bucket + '\'' +
                ", useS3=" + useS3 +
                ", \naccessKey='" + accessKey + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", \nbreakNotify=" + breakNotify +
                ", \ns3MetaData=" + s3Metadata +
                ", \nprotocol=" + protocol +
                '}';
    }
}
