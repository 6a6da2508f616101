package com.dalveren.protocol.shop;

import com.squareup.wire.ProtoEnum;

/**
 * Bits of a chat message's options (ChatMsg.opt).
 */
public enum ChatMsgOpt implements ProtoEnum {
    MSG_OPT_NONE(0),
    MSG_OPT_CENSORED_BLACKLIST(1),
    MSG_OPT_CENSORED_WHITELIST(2);

    private final int value;

    ChatMsgOpt(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
