package com.dalveren.protocol.shop.chat.inappnoti;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;

/**
 * In-app notice: a conversation of a biz has a new last message.
 */
public final class BizChatUpdateNotification extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT64)
	public final Long conversation_id;

	@ProtoField(tag = 2, type = INT32)
	public final Integer biz_id;

	@ProtoField(tag = 3, type = INT64)
	public final Long msg_id;

	private BizChatUpdateNotification(Builder builder) {
		this.conversation_id = builder.conversation_id;
		this.biz_id = builder.biz_id;
		this.msg_id = builder.msg_id;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<BizChatUpdateNotification> {

		public Long conversation_id;
		public Integer biz_id;
		public Long msg_id;

		public Builder() {
		}

		public Builder(BizChatUpdateNotification message) {
			super(message);
			if (message == null) return;
			this.conversation_id = message.conversation_id;
			this.biz_id = message.biz_id;
			this.msg_id = message.msg_id;
		}

		public Builder conversation_id(Long conversation_id) {
			this.conversation_id = conversation_id;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		public Builder msg_id(Long msg_id) {
			this.msg_id = msg_id;
			return this;
		}

		@Override
		public BizChatUpdateNotification build() {
			return new BizChatUpdateNotification(this);
		}
	}
}
