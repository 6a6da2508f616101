/*
 * Mutable holder for one chat message: agent and user ids, a display name, text, a reason, and
 * three counters for position, queue position and unread count. ResponseMessage.MessagesBean wraps
 * one instance together with a type string. Nothing initializes the fields, so unset strings read
 * null and unset counters read 0.
 */
package com.dalveren.livechat.chatcore.entity;

import androidx.annotation.Keep;

import base.BaseEntity;

@Keep
public class ChatMessage extends BaseEntity {

	private String agentId;
	private String name;
	private String reason;
	private String text;
	private String userId;
	/**
	 * position and queuePosition are separate ints; setting one does not change the other.
	 */
	private int position;
	private int queuePosition;
	private int unReadNum;

	public String getAgentId() {
		return agentId;
	}

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	public int getQueuePosition() {
		return queuePosition;
	}

	public String getReason() {
		return reason;
	}

	public String getText() {
		return text;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public String getUserId() {
		return userId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setQueuePosition(int queuePosition) {
		this.queuePosition = queuePosition;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
