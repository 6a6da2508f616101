package com.dalveren.protocol.shop;

import com.squareup.wire.ProtoEnum;

/**
 * Categories of the action (system) messages a core-server notification points at
 * (Notification.action_cate); each category has its own handler.
 */
public enum ActionCategory implements ProtoEnum {
    ACTION_SHOPEE_FOOD_DRIVER_UPDATES(1),
    ACTION_SHOPEE_FOOD_DRIVER_QMS(2);

    private final int value;

    ActionCategory(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
