package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Error codes of the server's replies; OK (0) is success.
 */
public enum Errcode implements ProtoEnum {
    OK(0),
    UNKNOWN(1),
    NOTFOUND(2),
    FRAUD(3),
    CHAT_CANCELORDER_WARNING(4);

    private final int value;

    Errcode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
