package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Kinds of chat message (ChatMsg.type).
 */
public enum ChatMessageType implements ProtoEnum {
    MSG_TYPE_TEXT(0),
    MSG_TYPE_IMAGE(1),
    MSG_TYPE_NOTIFICATION(2),
    MSG_TYPE_CALL_RECORD(3);

    private final int value;

    ChatMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
