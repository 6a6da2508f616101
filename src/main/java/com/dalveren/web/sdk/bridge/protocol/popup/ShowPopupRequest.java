/*
 * Gson request body holding a single PopUp under the JSON key "popUp". withPopUp sets it and
 * returns this, so it can be chained while building the request.
 */
package com.dalveren.web.sdk.bridge.protocol.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowPopupRequest {

  @Expose
  @SerializedName("popUp")
  private PopUp popUp;

  public PopUp getPopUp() {
    return popUp;
  }

  public ShowPopupRequest withPopUp(PopUp popUp) {
    this.popUp = popUp;
    return this;
  }
}
