/*
 * Gson-mapped response with an error code, a message, arbitrary data and a status, created either
 * by Gson through the no-argument constructor or through the Builder.
 */
package net.sydalor;

import entity.BaseResponse2;
import com.google.gson.annotations.SerializedName;

public class ApiResponse extends BaseResponse2 {
  @SerializedName("error")
  public int error;
  @SerializedName("errorMessage")
  public String errorMessage;
  @SerializedName("data")
  public Object data;

  /**
   * Boxed, so a status absent from the JSON stays null, unlike error, which defaults to 0.
   */
  @SerializedName("status")
  private Integer status;

  public ApiResponse() {
  }

  public ApiResponse(Builder builder) {
    error = builder.error;
    errorMessage = builder.errorMessage;
    data = builder.data;
    status = builder.status;
  }

  /**
   * Build a default ApiResponse instance.
   */
  public static ApiResponse createDefault() {
    // The default has status 1 and error 0, with no message or data.
    return new Builder().setStatus(1).setError(0).build();
  }

  public static final class Builder {
    public int error;
    public String errorMessage;
    public Object data;
    public Integer status;

    public Builder setError(int error) {
      this.error = error;
      return this;
    }

    public Builder setStatus(int status) {
      this.status = status;
      return this;
    }

    public ApiResponse build() {
      return new ApiResponse(this);
    }
  }
}
