package app.capture.marker;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.data.SSZMediaError;

/**
 * How a host's data provider (templates, music, magic, creator info, draft resources) answers the
 * SDK: onSuccess with the data, or onError with the error. The SDK's callbacks take the error in
 * one of three forms; each form hands on to the next, so a callback overrides the one it needs.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    default void onError(SSZMediaError error) {
        onFailed(error == null ? -1 : error.errorCode, error == null ? null : error.errorMsg);
    }

    default void onFailed(int errorCode, String errorMsg) {
        onFailure(new Exception(errorCode + ": " + errorMsg));
    }

    default void onFailure(@Nullable Throwable throwable) {
    }
}
