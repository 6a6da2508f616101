package com.dalveren.web.sdk.bridge.protocol.externallink;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page's request to open a link outside the web page: in-app browser or another app.
 */
public class OpenExternalLinkRequest {

  @Expose
  @SerializedName("url")
  private String url;

  @Expose
  @SerializedName("useInAppBrowser")
  private boolean useInAppBrowser;

  @Expose
  @SerializedName("showInAppBrowserTitle")
  private boolean showInAppBrowserTitle;

  @Expose
  @SerializedName("popSelf")
  private boolean popSelf;

  public String getUrl() {
    return url;
  }

  public boolean isUseInAppBrowser() {
    return useInAppBrowser;
  }

  public boolean isShowInAppBrowserTitle() {
    return showInAppBrowserTitle;
  }

  public boolean isPopSelf() {
    return popSelf;
  }
}
