package com.dalveren.web.sdk.bridge.protocol.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bridge answer that only says whether the call worked: status 1, else 0.
 */
public class StatusResponse {

  @Expose
  @SerializedName("status")
  private final int status;

  public StatusResponse(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}
