package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Kinds of offline push notifications (FcmNotiMessage.pnType).
 */
public enum PnType implements ProtoEnum {
    NORMAL_PN(0),
    PERSISTENT_PN(1);

    private final int value;

    PnType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
