/*
 * Describes one upload service returned with a signature: play, upload and QUIC domains, a token,
 * a bucket, an S3 flag with its key pair, a break-notify flag and optional S3 metadata. Gson fills
 * it from JSON through the @SerializedName keys, while token and bucket use their field names as
 * keys. UploadSignatureInfo.decrypt reads token and accessKey and writes the decrypted results
 * back through the setters, so the same object holds encrypted values before that call and
 * decrypted ones after it.
 */
package com.dalveren.sz.picuploadsdk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

/**
 * 图片上传服务 获取签名信息中 bean
 */
@Keep
public class SignatureBean implements Serializable {
    /**
     * service_id
     */
    @SerializedName("service_id")
    private String serviceid;
    /**
     * 播放域名
     */
    @SerializedName("play_domain")
    private String playdomain;
    /**
     * 上传域名
     */
    @SerializedName("upload_domain")
    private String uploaddomain;
    /**
     * quic域名
     */
    @SerializedName("quic_domain")
    private String quicdomain;
    /**
     * token
     */
    private String token;
    /**
     * bucket
     */
    private String bucket;
    /**
     * 是否为 s3 协议
     */
    @SerializedName("s3")
    private boolean isStorageProtocolS3;
    /**
     * s3协议的access key
     */
    @SerializedName("access_key")
    private String accessKey;
    /**
     * s3协议的secret key
     */
    @SerializedName("secret_key")
    private String secretKey;
    /**
     * break_notify
     */
    @SerializedName("break_notify")
    private boolean isBreakNotify;
    /**
     * 上传s3需要带的 metadata，默认 null
     */
    @SerializedName("s3_metadata")
    private HashMap<Object, Object> s3Metadata;

    /**
     * Lists every field in declaration order.
     */
    @Override
    public String toString() {
        return "SignatureBean{" +
                "serviceid='" + serviceid + '\'' +
                ", playdomain='" + playdomain + '\'' +
                ", uploaddomain='" + uploaddomain + '\'' +
                ", quicdomain='" + quicdomain + '\'' +
                ", token='" + token + '\'' +
                ", bucket='" + bucket + '\'' +
                ", isStorageProtocolS3=" + isStorageProtocolS3 +
                ", accessKey='" + accessKey + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", isBreakNotify=" + isBreakNotify +
                ", s3Metadata=" + s3Metadata +
                '}';
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPlaydomain() {
        return playdomain;
    }

    public String getQuicdomain() {
        return quicdomain;
    }

    /**
     * Stays null unless the s3_metadata key was present, since nothing in this class assigns it.
     */
    public HashMap<Object, Object> getS3Metadata() {
        return s3Metadata;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getServiceid() {
        return serviceid;
    }

    public String getToken() {
        return token;
    }

    public String getUploaddomain() {
        return uploaddomain;
    }

    /**
     * Set only from the break_notify key, because no setter exists for it.
     */
    public boolean isBreakNotify() {
        return isBreakNotify;
    }

    public boolean isStorageProtocolS3() {
        return isStorageProtocolS3;
    }

    /**
     * UploadSignatureInfo.decrypt passes the decrypted access key here, and that value may be
     * null.
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setPlaydomain(String playdomain) {
        this.playdomain = playdomain;
    }

    public void setQuicdomain(String quicdomain) {
        this.quicdomain = quicdomain;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public void setStorageProtocolS3(boolean storageProtocolS3) {
        isStorageProtocolS3 = storageProtocolS3;
    }

    /**
     * UploadSignatureInfo.decrypt replaces the encrypted token through this setter; a null
     * argument marks a failed decryption, which makes decrypt return false.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setUploaddomain(String uploaddomain) {
        this.uploaddomain = uploaddomain;
    }

}
