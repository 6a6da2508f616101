package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The notice a client shows for a chat message it cannot read (ChatMsg unsupported info).
 */
public final class ChatGeneralText extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String text;

	private ChatGeneralText(Builder builder) {
		this.text = builder.text;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatGeneralText> {

		public String text;

		public Builder() {
		}

		public Builder(ChatGeneralText message) {
			super(message);
			if (message == null) return;
			this.text = message.text;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		@Override
		public ChatGeneralText build() {
			return new ChatGeneralText(this);
		}
	}
}
