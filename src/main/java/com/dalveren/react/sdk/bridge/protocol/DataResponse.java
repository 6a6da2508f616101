package com.dalveren.react.sdk.bridge.protocol;

import com.dalveren.react.sdk.util.GsonUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope a native module resolves a JS promise with: error 0 and data on success, else an
 * error code and message.
 */
public class DataResponse<T> {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    @SerializedName("error")
    private final int error;
    @SerializedName("errorMessage")
    private final String errorMessage;
    @SerializedName("data")
    private final T data;

    public DataResponse(int error, String errorMessage, T data) {
        this.error = error;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public static DataResponse<Object> success() {
        return new DataResponse<>(SUCCESS, null, null);
    }

    public static <T> DataResponse<T> success(T data) {
        return new DataResponse<>(SUCCESS, null, data);
    }

    public static DataResponse<Object> error() {
        return new DataResponse<>(ERROR, null, null);
    }

    public static DataResponse<Object> error(String message) {
        return new DataResponse<>(ERROR, message, null);
    }

    public static DataResponse<Object> error(int code, String message) {
        return new DataResponse<>(code, message, null);
    }

    public int getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }

    public String toJson() {
        return GsonUtil.GSON.toJson(this);
    }
}
