package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Command ids of the core server's TCP frames (MessageHeader.cmd). CMD_LONG_CMD carries an
 * extended command whose service id and command id lead the body.
 */
public enum Command implements ProtoEnum {
    CMD_NOTIFICATION(1),
    CMD_REGISTER_DEVICE(2),
    CMD_SET_USER_INFO(3),
    CMD_GET_USER_INFO(4),
    CMD_GET_MIN_APPVERSION(5),
    CMD_ACTION_GET_IDLIST(6),
    CMD_ACTION_GET_CONTENT(7),
    CMD_CHAT_MSG(8),
    CMD_GET_CHATMSG(9),
    CMD_GET_CHATMSGID(10),
    CMD_SET_CHAT_LAST_READ(11),
    CMD_CHAT_READY(12),
    CMD_CLEAR_CHAT_MSG(13),
    CMD_LONG_CMD(188);

    private final int value;

    Command(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
