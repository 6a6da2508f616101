/*
 * Callback for Wire messages of type T, keyed by service id and message type; the payload may be
 * null.
 */
package app.core.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.wire.Message;

public interface ServiceMessageCallback<T extends Message> {

    int getServiceId();
    /**
     * 获取类型
     */
    int getMessageType();

    void onMessage(@NonNull String tag, @Nullable T transfer);
}
