package com.dalveren.protocol.action;

import com.squareup.wire.ProtoEnum;

/**
 * The app kinds the core server tells apart; the app sends the ordinal (CoreServerInitTask).
 */
public enum AppType implements ProtoEnum {
    APP_TYPE_UNKNOWN(0),
    APP_TYPE_SHOPEEFOOD_DRIVER(1);

    private final int value;

    AppType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
