package com.dalveren.web.sdk.bridge.protocol.navigation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page's request to close web pages: how many, and the data handed to the page below.
 */
public class PopWebViewRequest {

  @Expose
  @SerializedName("count")
  private int count = 1;

  @Expose
  @SerializedName("data")
  private String data;

  public int getCount() {
    return count;
  }

  public String getData() {
    return data;
  }
}
