package app.wire;

import com.squareup.wire.Message;

/**
 * A request that gives its message and its command type; BaseRequest frames and sends it.
 */
public interface MessageProvider {

    Message getMessage();

    int getType();
}
