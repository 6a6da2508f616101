/*
 * Pairs an action string with a ChatDataEntity payload. Both stay null until set, and the setter
 * stores the given payload object itself.
 */
package com.dalveren.livechat.chatcore.entity;

import androidx.annotation.Keep;

import base.BaseEntity;

@Keep
public class SendDataEntity extends BaseEntity {
	private String action;
	private ChatDataEntity data;

	public String getAction() {
		return action;
	}

	public ChatDataEntity getData() {
		return data;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setData(ChatDataEntity data) {
		this.data = data;
	}
}
