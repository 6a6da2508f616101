package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;

/**
 * Where a sent chat message was written from (its entry point, ChatEntryPoint).
 */
public final class ChatReferer extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT32)
	public final Integer entry_point;

	private ChatReferer(Builder builder) {
		this.entry_point = builder.entry_point;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatReferer> {

		public Integer entry_point;

		public Builder() {
		}

		public Builder entry_point(Integer entry_point) {
			this.entry_point = entry_point;
			return this;
		}

		@Override
		public ChatReferer build() {
			return new ChatReferer(this);
		}
	}
}
