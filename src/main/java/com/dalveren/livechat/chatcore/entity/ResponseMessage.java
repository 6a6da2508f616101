/*
 * Mutable holder for a batch of chat messages and its seq_id. Each list entry is a MessagesBean
 * that pairs a type string with a ChatMessage. The list stays null until setMessages is called.
 */
package com.dalveren.livechat.chatcore.entity;

import androidx.annotation.Keep;

import base.BaseEntity;

import java.util.List;

@Keep
public class ResponseMessage extends BaseEntity {
	private String seq_id;

	private List<MessagesBean> messages;

	public List<MessagesBean> getMessages() {
		return messages;
	}

	public String getSeq_id() {
		return seq_id;
	}

	public void setMessages(List<MessagesBean> messages) {
		this.messages = messages;
	}

	public void setSeq_id(String seqId) {
		this.seq_id = seqId;
	}

	@Keep
	public static class MessagesBean extends BaseEntity {

		private ChatMessage message;
		private String type;

		public ChatMessage getMessage() {
			return message;
		}

		public String getType() {
			return type;
		}

		public void setMessage(ChatMessage message) {
			this.message = message;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
