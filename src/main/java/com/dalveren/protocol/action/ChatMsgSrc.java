package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * The client a chat message was sent from (ChatMsg.msg_src).
 */
public enum ChatMsgSrc implements ProtoEnum {
    MSG_SRC_ANDROID(1);

    private final int value;

    ChatMsgSrc(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
