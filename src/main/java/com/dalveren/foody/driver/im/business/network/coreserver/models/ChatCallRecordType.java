package com.dalveren.foody.driver.im.business.network.coreserver.models;

import com.squareup.wire.ProtoEnum;

/**
 * How a call recorded in the chat ended (ChatCallRecordInfo.record_type). The numbers are this build's own.
 */
public enum ChatCallRecordType implements ProtoEnum {
    CHAT_CALL_RECORD_TYPE_CALL_ENDED(1),
    CHAT_CALL_RECORD_TYPE_RECEIVER_DECLINED(2),
    CHAT_CALL_RECORD_TYPE_CALLER_CANCELLED(3);

    private final int value;

    ChatCallRecordType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
