package com.dalveren.web.sdk.bridge.protocol.configurepage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page's request to set up its screen: the navbar and page options.
 */
public class ConfigurePageRequest {

  @Expose
  @SerializedName("navbar")
  private NavbarMessage navbar;

  @Expose
  @SerializedName("config")
  private Config config;

  public NavbarMessage getNavbar() {
    return navbar;
  }

  public Config getConfig() {
    return config;
  }

  public static class NavbarMessage {
    @Expose
    @SerializedName("title")
    private String title;

    public String getTitle() {
      return title;
    }
  }

  public static class Config {
    @Expose
    @SerializedName("enableRotation")
    private int enableRotation;

    public int getEnableRotation() {
      return enableRotation;
    }
  }
}
