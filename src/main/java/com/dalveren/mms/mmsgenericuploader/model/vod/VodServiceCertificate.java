package com.dalveren.mms.mmsgenericuploader.model.vod;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

import app.upload6.ServiceCertificate;

/**
 * One upload service entry of a video/audio batch, read and written as the image entries are (same JSON names),
 * plus the object key format the video service names files by.
 */
@Keep
public class VodServiceCertificate implements Serializable, ServiceCertificate {
    @SerializedName("service_id")
    private String serviceId;
    @SerializedName("play_domain")
    private String playDomain;
    @SerializedName("upload_domain")
    private String uploadDomain;
    @SerializedName("token")
    private String token;
    @SerializedName("bucket")
    private String bucket;
    @SerializedName("s3")
    private boolean useS3;
    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("secret_key")
    private String secretKey;
    @SerializedName("break_notify")
    private boolean breakNotify;
    @SerializedName("s3_metadata")
    private HashMap<Object, Object> s3Metadata;
    @SerializedName("protocol")
    private String protocol;
    @SerializedName("key_format")
    private String keyFormat;
    private int originalIndex;

    @Override
    public String getServiceId() {
        return serviceId;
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
    public String getSecretKey() {
        return secretKey;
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
    public String getPlayDomain() {
        return playDomain;
    }

    @Override
    public boolean isUseS3() {
        return useS3;
    }

    @Override
    public HashMap<Object, Object> getS3Metadata() {
        return s3Metadata;
    }

    @Override
    public boolean isBreakNotify() {
        return breakNotify;
    }

    @Override
    public int getOriginalIndex() {
        return originalIndex;
    }

    @Override
    public String getKeyFormat() {
        return keyFormat;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }
}
