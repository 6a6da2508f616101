/*
 * A BaseEntity subclass that adds no fields or methods of its own.
 */
package com.dalveren.livechat.chatcore.entity;

import androidx.annotation.Keep;

import base.BaseEntity;

@Keep
public class NullEntity extends BaseEntity {
}
