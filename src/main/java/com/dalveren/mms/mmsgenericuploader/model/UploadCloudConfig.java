/*
 * Gson model of an upload config: a status, an A/B test label, and a data block holding a list of
 * API domains plus a retry count. hasAPIDomain lets callers check that at least one domain exists
 * before they call getDomain.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Keep
public class UploadCloudConfig implements Serializable {

  public static final String KEY = "upload";
  public int status;
  @SerializedName("ab_test")
  public String abTest;
  public Data data;

  /**
   * True only when data, apiDomain and its list are all non-null and the list has at least one
   * entry.
   */
  public boolean hasAPIDomain() {
    if (data != null && data.apiDomain != null) {
      List<Domain> list = data.apiDomain.list;
      return list != null && !list.isEmpty();
    }
    return false;
  }

  @Override
  public String toString() {
    return "EndpointConfig{" +
        "status=" + status +
        ", abTest='" + abTest + '\'' +
        ", data=" + data +
        '}';
  }

  @Keep
  public static class Data implements Serializable {

    @SerializedName("api_domain")
    public APIDomain apiDomain;

    @Override
    public String toString() {
      return "Data{" +
          "apiDomain=" + apiDomain +
          '}';
    }
  }

  @Keep
  public static class APIDomain implements Serializable {

    @SerializedName("single_retry_cnt")
    public int singleRetryCnt;
    public List<Domain> list;

    /**
     * Returns null when list is null or index is at or past its end; for example, size 2 with
     * index 2 gives null.
     */
    public Domain getDomain(int index) {
      if (list != null && list.size() > index) {
        return list.get(index);
      }
      return null;
    }

    @Override
    public String toString() {
      return "APIDomain{" +
          "singleRetryCnt=" + singleRetryCnt +
          ", list=" + list +
          '}';
    }
  }

  @Keep
  public static class Domain implements Serializable {

    public String domain;
    @SerializedName("header_host")
    public String headerHost;

    @Override
    public String toString() {
      return "Domain{" +
          "domain='" + domain + '\'' +
          ", headerHost='" + headerHost + '\'' +
          '}';
    }
  }
}
