/*
 * Gson-mapped result whose getMessage falls back to the text field when the inherited message is
 * null.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;
import result.BaseResult;

public class TextResult extends BaseResult {

  @SerializedName("text")
  private String text;

  @Override
  public String getMessage() {
    if (super.getMessage() == null) {
      return getText();
    }
    return super.getMessage();
  }

  public String getText() {
    return text;
  }

}
