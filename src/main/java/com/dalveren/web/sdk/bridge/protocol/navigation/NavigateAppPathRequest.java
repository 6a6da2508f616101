package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page's request to open an app screen by its path, with its parameters.
 */
public class NavigateAppPathRequest {

  @Expose
  @SerializedName("path")
  private String path;

  @Expose
  @SerializedName("params")
  private String params;

  @Expose
  @SerializedName("popSelf")
  private boolean popSelf;

  public String getPath() {
    return path;
  }

  public String getParams() {
    return params;
  }

  public boolean isPopSelf() {
    return popSelf;
  }
}
