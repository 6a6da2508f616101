package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;


/**
 * A chat message the server pushes to the app as it arrives.
 */
public final class BizChatRecvData extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1)
	public final ChatMsg chat_msg;

	private BizChatRecvData(Builder builder) {
		this.chat_msg = builder.chat_msg;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<BizChatRecvData> {

		public ChatMsg chat_msg;

		public Builder() {
		}

		public Builder chat_msg(ChatMsg chat_msg) {
			this.chat_msg = chat_msg;
			return this;
		}

		@Override
		public BizChatRecvData build() {
			return new BizChatRecvData(this);
		}
	}
}
