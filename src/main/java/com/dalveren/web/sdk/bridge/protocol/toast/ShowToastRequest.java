/*
 * Gson request body that carries one Toast under the JSON key "toast"; withToast sets it and
 * returns this for chaining.
 */
package com.dalveren.web.sdk.bridge.protocol.toast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowToastRequest {

  public Toast getToast() {
    return toast;
  }

  public ShowToastRequest withToast(Toast toast) {
    this.toast = toast;
    return this;
  }

  @Expose
  @SerializedName("toast")
  private Toast toast;

}
