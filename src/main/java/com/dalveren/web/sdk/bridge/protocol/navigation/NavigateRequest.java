package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page's request to open a URL (deep link or another web page), with the new page's navbar.
 */
public class NavigateRequest {

  @Expose
  @SerializedName("url")
  private String url;

  @Expose
  @SerializedName("navbar")
  private JsonElement navbar;

  @Expose
  @SerializedName("popSelf")
  private int popSelf;

  public String getUrl() {
    return url;
  }

  /** The navbar as JSON text, or null. */
  public String getNavbarStr() {
    return navbar == null || navbar.isJsonNull() ? null : navbar.toString();
  }

  public boolean popSelf() {
    return popSelf == 1;
  }
}
