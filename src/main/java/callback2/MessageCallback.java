package callback2;

import androidx.annotation.Nullable;

import com.squareup.wire.Message;

import app.api.ApiResult;

/**
 * The answer to one core-server request (BaseRequest.send): its reply, or the error that ended it.
 */
public interface MessageCallback<T extends Message> {

    void onResponse(T response);

    void onError(@Nullable ApiResult error);
}
