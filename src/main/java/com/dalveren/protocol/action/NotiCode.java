package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * Notification codes of core-server notifications (Notification.noticode).
 */
public enum NotiCode implements ProtoEnum {
    TOB_LOGOUT_ACCOUNT_BANNED(1),
    TOB_LOGOUT_ACCOUNT_DELETED(2),
    TOB_LOGOUT_CREDENTIAL_CHANGED(3),
    TOB_LOGOUT_MULTIPLE_DEVICE_LOGIN(4),
    ACTION_SYSTEM_MESSAGE(5),
    PN_SYSTEM_MESSAGE(6),
    BIZ_CHAT_UPDATE(7),
    BIZ_CHAT_CLEARED(8);

    private final int value;

    NotiCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
