package com.dalveren.protocol.shop.chat.inappnoti;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;

/**
 * In-app notice: the other side of a conversation received or read messages up to the given ids.
 */
public final class ChatUpdateMsgStatusNotification extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT64)
	public final Long conversation_id;

	@ProtoField(tag = 2, type = INT32)
	public final Integer biz_id;

	@ProtoField(tag = 3, type = INT64)
	public final Long opposite_last_deliver_msg_id;

	@ProtoField(tag = 4, type = INT64)
	public final Long opposite_last_read_msg_id;

	private ChatUpdateMsgStatusNotification(Builder builder) {
		this.conversation_id = builder.conversation_id;
		this.biz_id = builder.biz_id;
		this.opposite_last_deliver_msg_id = builder.opposite_last_deliver_msg_id;
		this.opposite_last_read_msg_id = builder.opposite_last_read_msg_id;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatUpdateMsgStatusNotification> {

		public Long conversation_id;
		public Integer biz_id;
		public Long opposite_last_deliver_msg_id;
		public Long opposite_last_read_msg_id;

		public Builder() {
		}

		public Builder(ChatUpdateMsgStatusNotification message) {
			super(message);
			if (message == null) return;
			this.conversation_id = message.conversation_id;
			this.biz_id = message.biz_id;
			this.opposite_last_deliver_msg_id = message.opposite_last_deliver_msg_id;
			this.opposite_last_read_msg_id = message.opposite_last_read_msg_id;
		}

		public Builder conversation_id(Long conversation_id) {
			this.conversation_id = conversation_id;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		public Builder opposite_last_deliver_msg_id(Long opposite_last_deliver_msg_id) {
			this.opposite_last_deliver_msg_id = opposite_last_deliver_msg_id;
			return this;
		}

		public Builder opposite_last_read_msg_id(Long opposite_last_read_msg_id) {
			this.opposite_last_read_msg_id = opposite_last_read_msg_id;
			return this;
		}

		@Override
		public ChatUpdateMsgStatusNotification build() {
			return new ChatUpdateMsgStatusNotification(this);
		}
	}
}
