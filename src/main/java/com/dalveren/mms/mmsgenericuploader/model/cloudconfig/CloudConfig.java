/*
 * Gson model of a cloud config response: a status plus a data block with an array of QUIC
 * congestion domains and an upload tuning block. Every int field of UploadConfig starts at -1.
 * Gson keeps that starting value for any key missing from the JSON, because the class has a
 * no-argument constructor that runs the field initializers.
 */
package com.dalveren.mms.mmsgenericuploader.model.cloudconfig;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudConfig implements Serializable {

  @SerializedName("status")
  public int status;
  @SerializedName("data")
  public Data data;

  @Keep
  public static class Data {

    /**
     * Gson fills this as a string array and leaves it null when the key is absent.
     */
    @SerializedName("apply_congestion_quic_domains")
    public String[] applyCongestionQuicDomains;

    @SerializedName("upload_config")
    public UploadConfig uploadConfig;
  }

  @Keep
  public static class UploadConfig {

    @SerializedName("ab_test")
    public String abTest;

    /**
     * From here on, each field keeps -1 unless the JSON supplies the key, so readers checking for
     * -1 cannot tell a missing key from an explicit -1.
     */
    @SerializedName("signaling_retry_count")
    public int signalingRetryCount = -1;

    @SerializedName("signaling_connect_timeout")
    public int signalingConnectTimeout = -1;

    @SerializedName("signaling_rw_timeout")
    public int signalingRWTimeout = -1;

    @SerializedName("upload_retry_count")
    public int uploadRetryCount = -1;

    @SerializedName("upload_connect_timeout")
    public int uploadConnectTimeout = -1;

    @SerializedName("upload_rw_timeout")
    public int uploadRWTimeout = -1;

    /**
     * The JSON key says for_each_MB while the field says OfEachMB. Only the SerializedName value
     * has to match the incoming JSON.
     */
    @SerializedName("upload_timeout_for_each_MB")
    public int uploadTimeoutOfEachMB = -1;

    @SerializedName("upload_record_expired_duration")
    public int uploadRecordExpiredDuration = -1;

    @SerializedName("tolerable_continuous_connect_fail_count")
    public int tolerableContinuousConnectFailCount = -1;

    @SerializedName("tolerable_continuous_upload_fail_count")
    public int tolerableContinuousUploadFailCount = -1;

    /**
     * Prints every tuning field, which shows at a glance which ones kept the -1 default.
     */
    @Override
    public String toString() {
      return "UploadConfig{" +
          "abTest='" + abTest + '\'' +
          ", signalingRetryCount=" + signalingRetryCount +
          ", signalingConnectTimeout=" + signalingConnectTimeout +
          ", signalingRWTimeout=" + signalingRWTimeout +
          ", uploadRetryCount=" + uploadRetryCount +
          ", uploadConnectTimeout=" + uploadConnectTimeout +
          ", uploadRWTimeout=" + uploadRWTimeout +
          ", uploadTimeoutOfEachMB=" + uploadTimeoutOfEachMB +
          ", uploadRecordExpiredDuration=" + uploadRecordExpiredDuration +
          ", tolerableContinuousConnectFailCount=" + tolerableContinuousConnectFailCount +
          ", tolerableContinuousUploadFailCount=" + tolerableContinuousUploadFailCount +
          '}';
    }
  }
}
