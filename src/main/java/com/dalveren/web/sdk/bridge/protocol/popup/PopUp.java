package com.dalveren.web.sdk.bridge.protocol.popup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The popup a page asks for: title, message and the two buttons' texts.
 */
public class PopUp {

  @Expose
  @SerializedName("title")
  private String title;

  @Expose
  @SerializedName("message")
  private String message;

  @Expose
  @SerializedName("okText")
  private String okText;

  @Expose
  @SerializedName("cancelText")
  private String cancelText;

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getOkText() {
    return okText;
  }

  public String getCancelText() {
    return cancelText;
  }
}
