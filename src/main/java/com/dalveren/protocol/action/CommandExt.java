package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Command ids of the core server's extended (long) commands. A long packet carries the id in one
 * byte after the server id.
 */
public enum CommandExt implements ProtoEnum {
    CMD_CLIENT_STATS(1),
    CMD_TOB_TOKEN_LOGIN(2),
    CMD_TOB_LOGOUT(3);

    private final int value;

    CommandExt(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
