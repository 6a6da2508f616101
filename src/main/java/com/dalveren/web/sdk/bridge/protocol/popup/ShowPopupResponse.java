/*
 * Gson response reporting which popup button was clicked, read through getButtonClicked and set
 * through the chainable withButtonClicked.
 */
package com.dalveren.web.sdk.bridge.protocol.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowPopupResponse {

  /**
   * Starts at 2, so a response that is never given a value still reports 2.
   */
  @Expose
  @SerializedName("buttonClicked")
  private Integer buttonClicked = 2;

  public Integer getButtonClicked() {
    return buttonClicked;
  }

  public ShowPopupResponse withButtonClicked(Integer buttonClicked) {
    this.buttonClicked = buttonClicked;
    return this;
  }
}
