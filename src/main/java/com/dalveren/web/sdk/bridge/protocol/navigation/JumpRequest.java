package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page's request to jump to an app path.
 */
public class JumpRequest {

  @Expose
  @SerializedName("path")
  private String path;

  public String getPath() {
    return path;
  }
}
