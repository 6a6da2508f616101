package com.dalveren.protocol.coreserver.protocol;

import com.squareup.wire.ProtoEnum;

/**
 * Kind of a core-server frame (MessageHeader.message_type).
 */
public enum MessageType implements ProtoEnum {
    MESSAGE_TYPE_REQUEST(1),
    MESSAGE_TYPE_RESPONSE(2),
    MESSAGE_TYPE_NOTIFICATION(3);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
