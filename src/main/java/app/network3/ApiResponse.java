/*
 * Gson-mapped response envelope holding a code, message and typed data payload; only data is
 * exposed.
 */
package app.network3;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }
}
