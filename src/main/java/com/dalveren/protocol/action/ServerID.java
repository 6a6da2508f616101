package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Which server a long command is for: the first byte of a long packet.
 */
public enum ServerID implements ProtoEnum {
    CORE_SERVER_EXT(1);

    private final int value;

    ServerID(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
